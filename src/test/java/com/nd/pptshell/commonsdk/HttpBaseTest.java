/*
 * Tests the HTTP base against the loopback user center. Each test starts the program, registers
 * the default account under its salted MD5 password and clears the cached MAC token, so every test
 * has to fetch a token afresh. The tests then check the server clock, how MAC headers are built
 * and reused, and how token errors are told apart from other failures.
 */
package com.nd.pptshell.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nd.pptshell.commonsdk.bean.RefreshUserLogin;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.servers.UcServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.smartcan.accountclient.UCUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * The HTTP base: base URLs from CommonSdkConstant, the server time DAO, and the default account's
 * MAC token that signs "Authorization:def" requests, against the user center on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private UcServer server;

    @Before
    public void setUp() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
        server = LocalServers.UC;
        server.addAccount(MacTokenUtils.UC_DEFAULT_ACCOUNT, UCUtil.encryptMD5WithSalt(MacTokenUtils.UC_DEFAULT_PASSWORD));
        MacTokenUtils.clearCache();
    }

    /** The server clock is taken over, and one default-account token signs every request. */
    @Test
    public void serverTimeAndDefaultAuthorization() throws Exception {
        long serverTime = 1893456000000L; // 2030-01-01
        server.setServerTime(serverTime);
        ServerTimeUtils.init();
        // Waits up to 100 × 50 ms = 5 s for the taken-over clock to come within a minute of the
        // server's time.
        for (int i = 0; i < 100 && Math.abs(ServerTimeUtils.getRealTime() - serverTime) > 60000; i++) {
            Thread.sleep(50);
        }
        assertTrue(Math.abs(ServerTimeUtils.getRealTime() - serverTime) < 60000);

        String url = server.url() + "v0.1/things?id=1";
        // The count before signing. The GET and the POST together must add exactly one token, so
        // the second call reuses the cached one.
        int tokens = server.tokenCount();
        String first = MacTokenUtils.getDefAuthorInThread(url, "GET");
        String second = MacTokenUtils.getDefAuthorInThread(url, "POST");
        assertEquals(tokens + 1, server.tokenCount());

        // The groups are the token id, the nonce and the mac, in that order.
        Matcher m = Pattern.compile("MAC id=\"(.+)\",nonce=\"(.+)\",mac=\"(.+)\"").matcher(first);
        assertTrue(first, m.matches());
        // The header uses the newest token the server issued, for example "token-3" if the count
        // is now 3.
        assertEquals("token-" + server.tokenCount(), m.group(1));
        // Recomputes the mac from the token's key, the nonce, the method, the path with its query
        // and the loopback host. A match shows the header signs exactly these.
        String expected = MacTokenUtils.getMac("mac-key-" + MacTokenUtils.UC_DEFAULT_ACCOUNT, m.group(2), "GET",
                "/v0.1/things?id=1", "127.0.0.1");
        assertEquals(expected, m.group(3));
        assertTrue(second.startsWith("MAC id=\"token-" + server.tokenCount() + "\""));
    }

    /** Without an account the user center knows, no token comes and requests go unsigned. */
    @Test
    public void unknownAccountGivesNoAuthorization() {
        // The server now holds another password for the default account, so the login fails and no
        // token is issued.
        server.addAccount(MacTokenUtils.UC_DEFAULT_ACCOUNT, "not-the-password");
        int tokens = server.tokenCount();
        assertEquals("", MacTokenUtils.getDefAuthorInThread(server.url() + "x", "GET"));
        assertEquals(tokens, server.tokenCount());
    }

    /**
     * Filled by onEvent only while this test is registered on the default bus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(RefreshUserLogin event) {
        events.add(event);
    }

    /** A token error from a server makes the user log in again; other errors do not. */
    @Test
    public void invalidTokenErrorAsksForLoginAgain() {
        // Unregistered in finally, so a failed assertion does not leave this instance subscribed
        // for later tests.
        EventBus.getDefault().register(this);
        try {
            ResponseBody body = ResponseBody.create(MediaType.parse("application/json"),
                    "{\"code\":\"UC/AUTH_INVALID_TOKEN\",\"message\":\"expired\"}");
            assertTrue(InvalidTokenHelper.isThrowTokenInvalid(new HttpException(Response.error(401, body))));
            assertFalse(InvalidTokenHelper.isThrowTokenInvalid(new IllegalStateException("other")));
            assertFalse(InvalidTokenHelper.invalidByCode(""));
            // Runs the main looper so a posted RefreshUserLogin is delivered. Only the token error
            // should have produced one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
