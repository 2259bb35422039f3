/*
 * Answers whiteboard requests locally instead of over the socket. Opening posts a page-info event
 * carrying fixed board dimensions. Choosing a mode looks up a layout in a JSON asset and posts it
 * as a mode event. sendModeOrder hands its work to a shared executor, where a synchronized method
 * loads the asset-backed map once and parses each page's size and position strings into PointF
 * caches the first time that page is used. All other overrides have empty bodies, so those
 * commands neither send nor post anything.
 */
package com.nd.pptshell.localplay.socket;

import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.App;
import com.nd.pptshell.event.BlackboardRecvPcDataEvent;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.order.PPTShellBlackboardOrder;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.SendControlBlackboardOrder;
import com.nd.pptshell.tools.brush.model.BrushPointF;
import com.nd.pptshell.util.FileUtils;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白板相关协议mock。
 */
public class SendControlBlackboardOrderMock extends SendControlBlackboardOrder {

    /**
     * Layouts keyed by the mode number as a string. The map is loaded from the asset on the first
     * mode request and then kept for the life of this object.
     */
    private Map<String, Page> mPageMap;

    /**
     * Fixed board size, reported in both the open event and every mode event.
     */
    private final int  BLACKBOARD_WIDTH = 1616;
    private final int  BLACKBOARD_HEIGHT = 1021;

    public SendControlBlackboardOrderMock(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    @Override
    public void sendOpen() {

        // The page-info event carries page 0 and only the board size. It is posted through
        // LocalPlayHelper rather than sent to a peer.
        BlackboardRecvPcDataEvent blackboardRecvPcDataEvent = new BlackboardRecvPcDataEvent(PPTShellBlackboardOrder.BLACKBOARD_P2M_PAGEINFO.getValue(), 0, 0);
        blackboardRecvPcDataEvent.width = BLACKBOARD_WIDTH;
        blackboardRecvPcDataEvent.height = BLACKBOARD_HEIGHT;

        LocalPlayHelper.postWrapEvent(blackboardRecvPcDataEvent);
    }

    @Override
    public void sendClose() {

    }
    @Override
    public void sendAddOrder( int visablePage) {
    }

    @Override
    public void sendRemoveOrder( int visablePage) {

    }

    @Override
    public void sendNextOrder() {

    }
    @Override
    public void sendPreOrder() {

    }

    /**
     * 白板模式选择
     * @param mode
     */
    @Override
    public void sendModeOrder(final int pageNum, final int mode) {

        // Runs off the caller's thread because the first call reads and parses an asset file.
        ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {

                sendModeOrderInternal(pageNum, mode);
            }
        });
    }


    /**
     * Synchronized so that two queued mode requests cannot both load mPageMap or both fill the
     * same Page's caches.
     */
    private synchronized void sendModeOrderInternal(int pageNum, int mode) {

        if(mPageMap == null) {
            String json = FileUtils.readFileFromAssert(App.context(), "local_play_ppt/blackboard_page_config.json");
            mPageMap = new Gson().fromJson(json, new TypeToken<HashMap<String, Page>>(){}.getType());
        }

        String modeString = String.valueOf(mode);
        // A mode with no entry in the JSON posts nothing.
        if(mPageMap.containsKey(modeString)) {

            Page page = mPageMap.get(modeString);
            BlackboardRecvPcDataEvent blackboardRecvPcDataEvent = new BlackboardRecvPcDataEvent(PPTShellBlackboardOrder.BLACKBOARD_PAGE_INFO_MODE.getValue(), pageNum, 0);

            // On a page's first use, its strings are parsed once and then set to null, so later
            // calls read only the caches. The event list is filled here, which makes the copy
            // block below skip.
            if(page.sizeCache == null || page.positionCache == null) {

                PointF point = string2PointF(page.size);
                page.sizeCache = point;
                page.size = null;

                int size = page.position.size();
                page.positionCache = new ArrayList<PointF>(size);

                blackboardRecvPcDataEvent.list = new ArrayList<PointF>(size);
                blackboardRecvPcDataEvent.count = size;
                for(int i = 0; i < size; i++) {

                    PointF device = string2PointF(page.position.get(i));
                    blackboardRecvPcDataEvent.list.add(device);
                    page.positionCache.add(device);
                }
                page.position = null;
            }


            blackboardRecvPcDataEvent.flag = mode;
            blackboardRecvPcDataEvent.wPercent = page.sizeCache.x;
            blackboardRecvPcDataEvent.hPercent = page.sizeCache.y;
            blackboardRecvPcDataEvent.width = BLACKBOARD_WIDTH;
            blackboardRecvPcDataEvent.height = BLACKBOARD_HEIGHT;
            // On later calls the list is rebuilt from the cache, so each event gets its own list
            // while reusing the cached PointF objects.
            if(blackboardRecvPcDataEvent.list == null) {

                int size = page.positionCache.size();
                blackboardRecvPcDataEvent.list = new ArrayList<PointF>(size);
                blackboardRecvPcDataEvent.count = size;
                for(int i = 0; i < size; i++) {

                    blackboardRecvPcDataEvent.list.add(page.positionCache.get(i));
                }
            }

            LocalPlayHelper.postWrapEvent(blackboardRecvPcDataEvent);
        }
    }

    /**
     * Strips all braces and splits on commas, so "{0.5,0.25}" gives PointF(0.5, 0.25). Any parse
     * or index failure, including a null input, is caught and yields null.
     */
    private static PointF string2PointF(String info) {

        PointF point = null;
        try {
            info = info.replace("{", "").replace("}", "");
            String[] sizes = info.split(",");
            point = new PointF(Float.parseFloat(sizes[0]), Float.parseFloat(sizes[1]));
        } catch (Exception e) {

        }
        return point;
    }

    @Override
    public void sendColorOrder(int color) {
    }

    @Override
    public void sendWidthOrder(int width) {
    }

    @Override
    public void sendClearOrder() {

    }

    @Override
    public void sendMoveOrder(List<BrushPointF> pointFList) {
    }

    @Override
    public void sendMultiMoveOrder(List<BrushPointF> pointFList) {
    }

    @Override
    public void sendOldMoveOrder(List<BrushPointF> pointFList) {
    }

    @Override
    @Deprecated
    public void sendMoveOrder() {

    }

    @Override
    public void addCoordinate(float x, float y) {

    }

    @Override
    public void close() {

    }

    /**
     * Gson target for one layout. size and position hold the raw JSON strings; the two cache
     * fields are filled and the strings cleared on the first mode request that uses this page.
     */
    private static class Page {

        private String size;
        private List<String> position;

        private PointF sizeCache;
        private List<PointF> positionCache;
    }
}
