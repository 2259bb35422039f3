package com.nd.pptshell.tools.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.commonsdk.bean.StatisticsBean;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.StatisticsBeanDao;
import com.nd.pptshell.servers.CollectServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.statistics.Statistics;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.StatisticalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Usage analytics: an event recorded through DataAnalysisHelper is buffered in the database and
 * uploaded to the collector (loopback stand-in), which the env config points at.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageAnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CollectServer server;

    @Before
    public void setUp() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
        server = LocalServers.COLLECT;
        ConstantUtils.SDP_APP_ID = "analytics-test-app";
    }

    @After
    public void tearDown() {
        Statistics.destroy();
    }

    /** The collected events with these ids (the collector runs for the whole process: the start's events are there too). */
    private static List<Map<String, Object>> awaitEvents(CollectServer server, int count, Integer... ids) throws InterruptedException {
        List<Map<String, Object>> events = new java.util.ArrayList<>();
        for (int i = 0; i < 150 && events.size() < count; i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            events.clear();
            for (Map<String, Object> event : server.events()) {
                if (java.util.Arrays.asList(ids).contains(((Number) event.get("event_id")).intValue())) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    /**
     * Until the privacy policy is agreed only start events are kept; after it, recorded events
     * (and feature-use counts) reach the collector with their fields, and leave the buffer.
     */
    @Test
    public void eventsAreBufferedAndUploadedOnceAgreed() throws Exception {
        int tokens = server.tokenCount();
        PrivacyManager.setAgreePrivacy(false);
        DataAnalysisHelper helper = DataAnalysisHelper.getInstance();
        helper.init(context);
        helper.eventSelectFunction("laser", "not agreed yet");
        PrivacyManager.setAgreePrivacy(true);
        helper.eventSelectFunction("brush", "settings");
        StatisticalUtil.getInstance().add(new StatisticaInfo(941));

        List<Map<String, Object>> events = awaitEvents(server, 2, 50013, 941);
        assertEquals(2, events.size());
        Map<String, Object> event = events.get(0);
        assertEquals(50013, ((Number) event.get("event_id")).intValue());
        Map<?, ?> data = (Map<?, ?>) event.get("data");
        assertEquals("brush", data.get("function_name"));
        assertEquals("settings", data.get("setting_text"));
        assertTrue(data.containsKey("begin_time"));
        assertEquals(941, ((Number) events.get(1).get("event_id")).intValue());
        assertTrue(server.tokenCount() <= tokens + 1); // one collector token for the uploads
        StatisticsBeanDao dao = DbManager.getDao(StatisticsBean.class);
        for (int i = 0; i < 50 && buffered(dao); i++) {
            Thread.sleep(100);
        }
        assertFalse(buffered(dao));
    }

    /** Whether one of the uploaded events is still in the buffer. */
    private static boolean buffered(StatisticsBeanDao dao) {
        for (StatisticsBean left : dao.loadAll()) {
            if (left.getData().contains("\"brush\"") || left.getData().contains(":941,")) {
                return true;
            }
        }
        return false;
    }

    /** A batch item the collector refuses stays buffered while the accepted ones are dropped. */
    @Test
    public void refusedItemStaysBuffered() throws Exception {
        PrivacyManager.setAgreePrivacy(true);
        DataAnalysisHelper.getInstance().init(context);
        StatisticsBeanDao dao = DbManager.getDao(StatisticsBean.class);
        dao.deleteAll();
        Statistics.addData("{\"event_id\":0,\"data\":{}}");
        Statistics.addData("{\"event_id\":7,\"data\":{\"k\":\"v\"}}");

        awaitEvents(server, 1, 7);
        for (int i = 0; i < 50 && dao.count() != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, awaitEvents(server, 1, 7, 0).size());
        List<StatisticsBean> left = dao.loadAll();
        assertEquals(1, left.size());
        assertTrue(left.get(0).getData().contains("\"event_id\":0"));
    }
}
