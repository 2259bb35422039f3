/*
 * Drives ShortVideoVotesPresenter against the ShortVideoServer from LocalServers. setUp starts the
 * program, adds one video and signs in through a third-party login, and the test then votes, votes
 * again and cancels. The presenter answers asynchronously through the Callback1 and through the
 * view's showToast, and both add to the shared results list. await polls until that list reaches a
 * given size, so each step's assertions read a fixed index. tearDown forces a logout so the
 * sign-in does not carry into other tests.
 */
package com.nd.pptshell.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.servers.ShortVideoServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoVotesContract;
import com.nd.pptshell.shortvideo.ui.presenter.impl.ShortVideoVotesPresenter;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Liking a micro-lesson video on the play screen: the vote reaches the votes service on
 * loopback, a second like finds it already there, and cancelling removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoVotesTest {
    private ShortVideoServer server;
    /**
     * The synchronized wrapper keeps appends from the callbacks, on whatever thread they run, from
     * racing with the test's size and get reads.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
        Application app = RuntimeEnvironment.getApplication();
        server = LocalServers.SHORT_VIDEO;
        server.addVideo("video-1", "Fractions", server.url() + "v1.mp4", server.url() + "v1.png");
        // The login callbacks ignore every outcome, and the call is not waited on.
        UCManager.getInstance().loginThirdPlatform("weixin", "voter", "token", null, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser user) {
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(AccountException e) {
            }
        });
    }

    @After
    public void tearDown() {
        UCManager.getInstance().logoutForce();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each time so
     * answers posted to it are delivered. If the count is not reached it returns quietly, and the
     * get or assertion that follows fails instead.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void likeIsStoredRepeatedLikeFindsItCancelRemovesIt() throws Exception {
        ShortVideoVotesPresenter presenter = new ShortVideoVotesPresenter(RuntimeEnvironment.getApplication(),
                new IShortVideoVotesContract.IShortVideoVotesView() {
                    @Override
                    public void showVotesAnim() {
                    }

                    @Override
                    public void showCancelVotesAnim() {
                    }

                    @Override
                    public void showToast(int resId) {
                        // A toast counts as a result too, so a toast in place of a callback answer
                        // would sit at the expected index and fail the Boolean comparison.
                        results.add("toast");
                    }

                    @Override
                    public void setPresenter(IShortVideoVotesContract.IShortVideoVotesPresenter presenter) {
                    }
                });
        Callback1<Boolean> record = new Callback1<Boolean>() {
            @Override
            public void call(Boolean alreadyVoted) {
                results.add(alreadyVoted);
            }
        };

        // First vote: the server stores "video-1" and the callback gets false, meaning the video
        // was not voted for before.
        presenter.castVote(NdrResourceType.ASSERTS_VIDEO, "video-1", record);
        await(1);
        assertEquals(Collections.singletonList("video-1"), server.votes());
        assertEquals(false, results.get(0));

        // Second vote on the same video: the callback gets true. The server's list is not checked
        // again at this step.
        presenter.castVote(NdrResourceType.ASSERTS_VIDEO, "video-1", record);
        await(2);
        assertEquals(true, results.get(1));

        // Cancelling empties the server's votes, and the callback gets false.
        presenter.cancelVote("video-1", record);
        await(3);
        assertTrue(server.votes().isEmpty());
        assertEquals(false, results.get(2));
    }
}
