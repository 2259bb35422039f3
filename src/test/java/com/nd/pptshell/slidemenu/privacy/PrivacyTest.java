/*
 * Walks from the settings list to the privacy screen and on to either the policy detail or the
 * legal statement, building each next activity with Robolectric from the intent the previous one
 * started. The policy cases publish an entry for the current language on the ProtocolServer whose
 * dentry is either a document put in the COURSEWARE store or empty. The detail screen saves the
 * document under files/privacy and loads it from there. Agreement is carried back by hand: the
 * detail's result goes to the privacy screen, then the privacy screen's result goes to the
 * settings, after which PrivacyManager reports agreement.
 */
package com.nd.pptshell.slidemenu.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.LegalStatementActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.servers.ProtocolServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.SwitchLanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Privacy and legal from the settings: the privacy screen opens the current privacy policy of the
 * user's language (from the protocol manager), agreeing to it there is what the settings store;
 * it also opens the legal statement of the app's language.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private final ProtocolServer server = LocalServers.PROTOCOL;

    /**
     * Depth-first search for the first view that is an instance of type and, when text is
     * non-null, shows exactly that text; it returns null when nothing matches. A text match casts
     * to TextView, so it is only meant for TextView types.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    /** The privacy screen's intent, from the privacy row of the settings (Mine → Settings). */
    private static Intent privacyRow(SettingActivity2 settings) {
        ListView list = settings.getListView();
        // The "&" format argument has to produce the row's shown label exactly, or find returns
        // null and the next line fails.
        View privacyRow = find(list, TextView.class, settings.getString(R.string.terms_and_privacy, "&"));
        // The label's parent is the list row, and its child index is used as the clicked position;
        // this equals the adapter position only while the list shows its first rows.
        shadowOf(list).performItemClick(list.indexOfChild((View) privacyRow.getParent()));
        return next(settings);
    }

    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails with the activity's name, not with a null pointer further on.
        assertTrue(activity.getClass().getSimpleName() + " opened nothing", next != null);
        return next;
    }

    @Test
    public void agreeingToThePolicyIsStored() throws Exception {
        ProgramStart.start();
        String language = SwitchLanguageUtil.getCurrentLangAndCountry(org.robolectric.RuntimeEnvironment.getApplication());
        // the published policy: its document in the content store, under the dentry the protocol manager names
        String policy = "<p>We keep your slides private.</p>";
        // The policy's name and key are both "privacy_" plus the language (for example
        // "privacy_en-US" if that is the current setting), at version 1.
        server.publish("privacy_" + language, "privacy_" + language, 1,
                LocalServers.COURSEWARE.putDentry(policy.getBytes(StandardCharsets.UTF_8)));
        // The file the detail screen must save the download to; the loaded URL and the file's
        // bytes are both checked against it below.
        File document = new File(App.context().getFilesDir(), "privacy/privacy_" + language + ".html");
        // Not agreed at the start, so the final assertion reflects this flow alone.
        assertFalse(PrivacyManager.isAgreePrivacy());

        SettingActivity2 settings = ProgramStart.settings();
        Intent open = privacyRow(settings);
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class, open).setup().get();
        ((View) find(privacy.findViewById(R.id.ll_container), TextView.class,
                privacy.getString(R.string.privacy_detail_title)).getParent()).performClick();
        Intent detailIntent = next(privacy);
        PrivacyDetailActivity detail = Robolectric.buildActivity(PrivacyDetailActivity.class, detailIntent).setup().get();

        WebView page = (WebView) find(detail.getWindow().getDecorView(), WebView.class, null);
        // Polls up to 100 times, sleeping 30 ms and advancing the main looper by 30 ms, until the
        // page has been asked to load a URL.
        for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30)); // the downloader reports with a delay
        }
        assertEquals("file://" + document.getPath(), shadowOf(page).getLastLoadedUrl());
        assertEquals(policy, new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));
        // Robolectric's WebView renders nothing and never calls onPageFinished on its own, so the
        // test calls the client here before checking the agree row.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl()); // the page is shown
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_agree_or_no).getVisibility());

        detail.findViewById(R.id.tv_agree).performClick();
        ShadowActivity agreed = shadowOf(detail);
        // Hands the code and intent the detail set on agreeing to the privacy screen, as if the
        // detail had closed; the privacy screen then finishes.
        shadowOf(privacy).receiveResult(detailIntent, agreed.getResultCode(), agreed.getResultIntent());
        assertTrue(privacy.isFinishing());
        // The same hand-off one level up: the settings screen is what stores the agreement.
        shadowOf(settings).receiveResult(open, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        assertTrue(PrivacyManager.isAgreePrivacy());
    }

    @Test
    public void aPolicyWithoutItsDocumentOffersARetry() throws Exception {
        ProgramStart.start();
        String language = SwitchLanguageUtil.getCurrentLangAndCountry(org.robolectric.RuntimeEnvironment.getApplication());
        // the protocol manager names the policy but no document for it
        server.publish("privacy_" + language, "privacy_" + language, 1, "");

        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class,
                privacyRow(ProgramStart.settings())).setup().get();
        ((View) find(privacy.findViewById(R.id.ll_container), TextView.class,
                privacy.getString(R.string.privacy_detail_title)).getParent()).performClick();
        PrivacyDetailActivity detail = Robolectric.buildActivity(PrivacyDetailActivity.class, next(privacy)).setup().get();

        View retry = detail.findViewById(R.id.btn_retry);
        // Waits up to 100 times 30 ms for the failed download to show the retry button; the
        // progress bar must be gone by then.
        for (int i = 0; i < 100 && !retry.isShown(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(retry.isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.pb_act_auth101).getVisibility());
    }

    @Test
    public void theLegalStatementShows() throws Exception {
        ProgramStart.start();
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class,
                privacyRow(ProgramStart.settings())).setup().get();
        ((View) find(privacy.findViewById(R.id.ll_container), TextView.class,
                privacy.getString(R.string.register_title_statement)).getParent()).performClick();
        LegalStatementActivity legal = Robolectric.buildActivity(LegalStatementActivity.class, next(privacy)).setup().get();
        // The literal English title means this assertion holds only when the statement is shown in
        // English.
        assertEquals("Legal statement", ((TextView) legal.findViewById(R.id.statement_title)).getText().toString());
        assertTrue(((TextView) legal.findViewById(R.id.tv_legal_statement)).getText().toString().contains("slides"));
    }
}
