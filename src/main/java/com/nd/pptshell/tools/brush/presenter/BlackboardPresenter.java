/*
 * Presents a multi-page blackboard that the local user draws on and that a PC peer mirrors through
 * SendControlBlackboardOrder. Touch events are routed by mDrawMode: brush strokes are stored as
 * curves on the current DrawPage and streamed to the PC as view-relative fractions in small
 * batches, while eraser strokes are gathered and then used to delete the curves they cross. Data
 * from the PC enters through sycnData as BlackboardRecvPcDataEvent and updates the page list, the
 * fitted drawing size and per-page mode. Shape data is decoded into a staging DrawPage by a state
 * machine that carries its state across events, and that page is swapped into mPageList when an
 * end marker arrives. open must run before page navigation or brush drawing, because those use the
 * buffers it creates.
 */
package com.nd.pptshell.tools.brush.presenter;

import android.graphics.Point;
import android.view.MotionEvent;

import com.nd.pptshell.event.BlackboardRecvPcDataEvent;
import com.nd.pptshell.order.PPTShellBlackboardOrder;
import com.nd.pptshell.socket.SendControlBlackboardOrder;
import com.nd.pptshell.tools.brush.model.BkModeInfo;
import com.nd.pptshell.tools.brush.model.BkModeType;
import com.nd.pptshell.tools.brush.model.BrushPointF;
import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.CurveProperty;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.model.DrawPage;
import com.nd.pptshell.tools.brush.model.PageList;
import com.nd.pptshell.tools.brush.other.BrushPointFHelper;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.MotionEventUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brush points travel through mCurveTempMap and mBrushPointFBuffer, while PC shape data travels
 * through mDrawPage and the mRecvPcDataState fields, so the two paths share only mPageList and the
 * view.
 */
public class BlackboardPresenter implements IBlackboardContract.IPresenter
{
    private static final String TAG = BlackboardPresenter.class.getSimpleName();

    /**
     * Any curve whose raw color equals this constant is stored as MODE_ERASER rather than
     * MODE_BRUSH, whether it comes from addLine or from the PC stream.
     */
    private static final int ERASER_COLOR = 0xfffffe;

    private IBlackboardContract.IView mBlackboardView;

    private SendControlBlackboardOrder mSendControlBlackboardOrder;

    private DrawMode mDrawMode = DrawMode.MODE_BRUSH;

    /**
     * The singleton is shared, so color and width set here are also seen by any other holder of
     * CurveProperty.getInstance().
     */
    private CurveProperty mCurveProperty = CurveProperty.getInstance();

    private PageList mPageList = new PageList();

    /**
     * Staging page for PC shape data, created on each mode event and filled by savePcData until
     * the end marker moves it into mPageList; while it is null, decoded curves and points are
     * dropped.
     */
    private DrawPage mDrawPage;

    /**
     * Maps a touch pointer id to the last point of that pointer's open curve, so moves from each
     * finger extend their own curve.
     */
    private Map<Integer, BrushPointF> mCurveTempMap;
    /**
     * Pending outgoing points; it is flushed when it reaches five entries or when a caller asks
     * for a direct send.
     */
    private List<BrushPointF> mBrushPointFBuffer;

    private List<Point> mEraseList = new ArrayList<Point>();

    /**
     * Last fitted drawing size; it stays zero until a page-info event arrives, which keeps
     * redrawSize inactive before then.
     */
    private int drawWidth;
    private int drawHeight;

    // 接收状态: 0 空闲, 1 页码, 2 线宽, 3 颜色, 4 X坐标, 5 Y坐标
    private int mRecvPcDataState = 0;
    /**
     * Width read in state 2 and kept for the curve created in state 3.
     */
    private int mCurPcLineWidth = 5;
    /**
     * X fraction read in state 4, held until its Y arrives in state 5.
     */
    private float mCurPcLineX = 0;
    /**
     * True between a page-info event and the next end marker; while set, incoming points are
     * scaled by drawWidth and drawHeight instead of the view's reported size.
     */
    private boolean isJustNowOpenBlackboard;

    /**
     * Target page for the staging page, set by the page marker in the PC stream and defaulting to
     * 1.
     */
    private int mPage = 1;
    /**
     * Curve id in the staging page that later point pairs are appended to.
     */
    private int mRecCurveId = 0;

    public BlackboardPresenter(IBlackboardContract.IView blackboardView, SendControlBlackboardOrder object) {
        mBlackboardView = blackboardView;
        mSendControlBlackboardOrder = object;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void open() {
        // The map and buffer created here are cleared without null checks by prePage, nextPage and
        // addPage, and the buffer is used unchecked by addPointToBuffer, so those calls need open
        // first and again after close.
        setDrawMode(DrawMode.MODE_BRUSH);
        mCurveTempMap = new HashMap<>();
        mBrushPointFBuffer = new ArrayList<>();
    }

    @Override
    public void close() {
        mPageList.clearAll();
        if(mCurveTempMap != null){
            mCurveTempMap.clear();
        }
        // Nulling the map makes a later ACTION_DOWN recreate it, but page navigation fails until
        // open runs again.
        mCurveTempMap = null;
        if(mBrushPointFBuffer != null){
            mBrushPointFBuffer.clear();
        }
    }

    @Override
    public void setDrawMode(DrawMode drawMode) {
        mDrawMode = drawMode;
    }

    @Override
    public DrawMode getDrawMode() {
        return mDrawMode;
    }


    @Override
    public void setBkMode(BkModeType modeType) {
        // Only the order is sent; the local mode for the page changes only when the PC answers
        // with a BLACKBOARD_PAGE_INFO_MODE event.
        mSendControlBlackboardOrder.sendModeOrder(mPageList.getCurPageNum(), modeType.getValue());
    }

    @Override
    public BkModeInfo getBkMode() {
        return mPageList.getMode(mPageList.getCurPageNum());
    }

    @Override
    public void setTotalPage(int pageTotal) {
        mPageList.setPageTotle(pageTotal);
    }

    @Override
    public int getTotalPage() {
        return mPageList.getPageTotle();
    }

    @Override
    public void setCurrentPage(int pageNo) {
        mPageList.setCurPageNum(pageNo);
    }

    @Override
    public int getCurrentPage() {
        return mPageList.getCurPageNum();
    }

    @Override
    public boolean prePage() {
        // Clearing both stroke structures drops any curve still in progress so that it cannot
        // continue onto the new page.
        mBrushPointFBuffer.clear();
        mCurveTempMap.clear();
        mPageList.setCurPageNum(mPageList.getCurPageNum() - 1);
        mSendControlBlackboardOrder.sendPreOrder();
        return true;
    }

    @Override
    public boolean nextPage() {
        mBrushPointFBuffer.clear();
        mCurveTempMap.clear();
        mPageList.setCurPageNum(mPageList.getCurPageNum() + 1);
        mSendControlBlackboardOrder.sendNextOrder();
        return true;
    }

    @Override
    public void addPage(boolean syncToServer){
        mBrushPointFBuffer.clear();
        mCurveTempMap.clear();
        // The new page is inserted after the current one and becomes current; for example, with
        // page 2 of 3 current, the total becomes 4 and page 3 is shown.
        mPageList.addPage(mPageList.getCurPageNum());
        mPageList.setPageTotle(mPageList.getPageTotle() + 1);
        mPageList.setCurPageNum(mPageList.getCurPageNum() + 1);
        if(syncToServer) {
            mSendControlBlackboardOrder.sendAddOrder(mPageList.getCurPageNum());
        }
    }

    @Override
    public boolean removePage() {
        // With several pages, the current page is removed and the current number is clamped to the
        // new total; for example, removing page 3 of 3 leaves total 2 and current 2, and that
        // number is what the order carries.
        if (mPageList.getPageTotle() > 1) {
            mPageList.removePage(mPageList.getCurPageNum());
            mPageList.setPageTotle(mPageList.getPageTotle() - 1);
            mPageList.setCurPageNum(mPageList.getCurPageNum() < mPageList.getPageTotle() ? mPageList.getCurPageNum() : mPageList.getPageTotle());
            mSendControlBlackboardOrder.sendRemoveOrder(mPageList.getCurPageNum());
            return true;
        } else if (mPageList.getPageTotle() == 1) {
            // 清空所有第一页的数据，保留此页，作为画幕
            mPageList.clear();
            mPageList.clearMode();
            mSendControlBlackboardOrder.sendRemoveOrder(mPageList.getCurPageNum());
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMode() {
        BkModeInfo modeInfo = mPageList.getMode(mPageList.getCurPageNum());
        // A mode counts as present only when its flag is positive; a page with no stored mode
        // gives null and returns false.
        if (modeInfo != null && modeInfo.getFlag() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPath() {
        Collection<CurvePath> list = getLines();
        if(list != null && list.size() > 0){
            return true;
        }
        return false;
    }

    @Override
    public void setColor(int color, boolean syncToServer) {
        mCurveProperty.setColor(color);
        if(syncToServer){
            mSendControlBlackboardOrder.sendColorOrder(color);
        }

    }

    @Override
    public void setWidth(int width, boolean syncToServer) {
        mCurveProperty.setWidth(width);
        if(syncToServer){
            mSendControlBlackboardOrder.sendWidthOrder(width);
        }
    }

    @Override
    public void doTouchEvent(MotionEvent event) {
        switch (mDrawMode){
            case MODE_BRUSH:
                doBrushMultiPointEvent(event);
                break;
            case MODE_ERASER:
                doEraserEvent(event);
                break;
        }
    }

    @Override
    public void addLine(int color, int width, List<Point> points) {
        if(points == null || points.size() == 0){
            return;
        }
        DrawPage pageRecord = mPageList.getCurPageRecord();
        // Points are appended in list order to one new curve, and the screen is refreshed once
        // after all of them are added.
        DrawMode drawMode = color == ERASER_COLOR ? DrawMode.MODE_ERASER : DrawMode.MODE_BRUSH;
        int id = pageRecord.addCurve(drawMode, color, width);
        for(Point point: points) {
            pageRecord.appendPoint(point.x, point.y, id);
        }
        mBlackboardView.updateScreen();
    }

    private void doBrushMultiPointEvent(MotionEvent event) {
        int action;
        // Without multi-point support, getAction is used, so secondary-pointer actions are not
        // matched by the pointer cases below and only the first finger draws.
        if (ConstantUtils.isSupportMultiPointDraw) {
            action = event.getActionMasked();
        } else {
            action = event.getAction();
        }
        DrawPage pageRecord = mPageList.getCurPageRecord();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A fresh down gesture discards any leftover per-pointer curves and unsent points
                // from the previous gesture.
                if (mCurveTempMap == null) {
                    mCurveTempMap = new HashMap<>();
                } else {
                    mCurveTempMap.clear();
                }
                if (mBrushPointFBuffer != null) {
                    mBrushPointFBuffer.clear();
                }
                makeTempCurve(MotionEventUtils.getPointerId(event), event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                makeTempCurve(MotionEventUtils.getPointerId(event), (int) event.getX(event.getActionIndex()), (int) event.getY(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_UP:
                removeTempCurve(MotionEventUtils.getPointerId(event), event.getX(), event.getY());
                // The last finger lifting closes its curve and then clears the map, so no pointer
                // can keep extending an old curve.
                if (mCurveTempMap != null) {
                    mCurveTempMap.clear();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                removeTempCurve(MotionEventUtils.getPointerId(event), event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_MOVE:
                // Without multi-point support only index 0 is read, even if more fingers are down.
                int pointerCount = ConstantUtils.isSupportMultiPointDraw ? event.getPointerCount() : 1;
                for (int index = 0; index < pointerCount; ++index) {
                    BrushPointF brushPointF = mCurveTempMap.get(event.getPointerId(index));
                    if (brushPointF == null) {
                        // A pointer without an open curve stops the loop, so pointers at higher
                        // indices are skipped for this event.
                        break;
                    }
                    float x = event.getX(index);
                    float y = event.getY(index);
                    // Repeated identical coordinates are skipped so that duplicate points are
                    // neither stored nor sent.
                    if (x != brushPointF.x || y != brushPointF.y) {
                        brushPointF.x = x;
                        brushPointF.y = y;
                        pageRecord.appendPoint(brushPointF);
                        addPointToBuffer(brushPointF, false);
                    }
                }
                break;
        }
    }

    /**
     * Each pointer gets its own curve with the current color and width, and a head marker plus the
     * first point are sent at once with a direct flush, so the PC sees the stroke start without
     * waiting for the batch to fill.
     */
    private void makeTempCurve(int pointerId, float x, float y) {
        DrawPage pageRecord = mPageList.getCurPageRecord();
        int curveId = pageRecord.addCurve(DrawMode.MODE_BRUSH, mCurveProperty.getColor(), mCurveProperty.getWidth());
        BrushPointF head = BrushPointFHelper.createInitialPointF(curveId);
        BrushPointF first = new BrushPointF(x, y, curveId);
        mCurveTempMap.put(pointerId, first);
        pageRecord.appendPoint((int)x, (int) y, curveId);
        addPointToBuffer(head, false);
        addPointToBuffer(first, true);
    }

    /**
     * The lift position becomes the curve's last point, followed by a final marker flushed
     * directly; a pointer with no open curve is ignored.
     */
    private void removeTempCurve(int pointerId, float x, float y) {
        DrawPage pageRecord = mPageList.getCurPageRecord();
        BrushPointF tail = mCurveTempMap.get(pointerId);
        if(tail != null) {
            pageRecord.appendPoint((int)x, (int) y, tail.curveId);
            addPointToBuffer(new BrushPointF(x, y, tail.curveId), false);
            addPointToBuffer(BrushPointFHelper.createFinalPointF(tail.curveId), true);
            mCurveTempMap.remove(pointerId);
        }
    }

    /**
     * Head and final markers are queued as they are, while ordinary points are converted to
     * fractions of the view size; for example, x 250 in a 1000-pixel-wide view is sent as 0.25.
     */
    private void addPointToBuffer(BrushPointF brushPointF, boolean direct){
        BrushPointF temp = new BrushPointF();
        if(BrushPointFHelper.isFinalPoint(brushPointF) || BrushPointFHelper.isInitialPoint(brushPointF)){
            temp = brushPointF;
        }else {
            temp.x = brushPointF.x / mBlackboardView.width();
            temp.y = brushPointF.y / mBlackboardView.height();
            temp.curveId = brushPointF.curveId;
        }
        mBrushPointFBuffer.add(temp);
        // A batch is sent once five points are pending, or at once for direct calls; the buffer is
        // cleared after each send, so each point is sent once.
        if(direct || mBrushPointFBuffer.size() >= 5){
            mSendControlBlackboardOrder.sendMoveOrder(mBrushPointFBuffer);
            mBrushPointFBuffer.clear();
        }
    }

    /**
     * Eraser points are only collected during the stroke, and curves are removed once, on
     * ACTION_UP.
     */
    private void doEraserEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mEraseList.clear();
                mEraseList.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                mEraseList.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                mEraseList.add(new Point(x, y));
                erasePath();
                break;
        }
    }

    @Override
    public List<Integer> erasePath() {
        DrawPage pageRecord = mPageList.getCurPageRecord();
        // Every curve the collected eraser points cross is removed, and the point list is cleared
        // for the next stroke; the returned ids may be null when nothing was found.
        List<Integer> eraseList = pageRecord.intersect(mEraseList);
        if (eraseList != null) {
            for (Integer curveId : eraseList) {
                pageRecord.removeCurve(curveId);
            }
        }
        mEraseList.clear();
        return eraseList;
    }

    @Override
    public void delete(int id){
        DrawPage pageRecord = mPageList.getCurPageRecord();
        if(pageRecord != null){
            pageRecord.removeCurve(id);
        }
    }

    @Override
    public Collection<CurvePath> getLines() {
        DrawPage record = mPageList.getCurPageRecord();
        return record != null ? record.getAllCurves() : null;
    }

    @Override
    public void clear(boolean syncToServer) {
        // The page data is cleared and redrawn before the optional clear order is sent.
        mPageList.clear();
        mBlackboardView.updateScreen();
        if(syncToServer) {
            mSendControlBlackboardOrder.sendClearOrder();
        }
    }

    @Override
    public void clearAll() {
        mPageList.clearAll();
    }

    @Override
    public void sycnData(Object data) {
        // The cast requires every caller to pass a BlackboardRecvPcDataEvent.
        recvPcData((BlackboardRecvPcDataEvent) data);
    }

    @Override
    public void redrawSize() {
        // Nothing happens until a page-info event has set a drawing size.
        if (drawWidth > 0 && drawHeight > 0) {
            Point size = ConstantUtils.getScreenSizeInTime(mBlackboardView.getCurContext());

            int showWidth, showHeight;
            showWidth = size.x;
            showHeight = size.y;

            float fDrawRate = (float) drawWidth / drawHeight;
            float fScreenRate = (float) showWidth / showHeight;

            // The drawing is fitted to the screen while keeping its aspect ratio; for example,
            // 1600x900 (ratio about 1.78) on a screen reporting 1280x800 (ratio 1.6) is wider, so
            // the height becomes ConstantUtils.SCREEN_WIDTH divided by 1.78, which is 720 when
            // SCREEN_WIDTH is 1280.
            if (fDrawRate > fScreenRate) {
                showHeight = (int) (ConstantUtils.SCREEN_WIDTH / fDrawRate);
            } else {
                showWidth = (int) (ConstantUtils.SCREEN_HEIGHT * fDrawRate);
            }
            // The new size is stored, so later calls with an unchanged screen skip drawSize.
            if (drawWidth != showWidth || drawHeight != showHeight) {
                mBlackboardView.drawSize(showWidth, showHeight);
                drawWidth = showWidth;
                drawHeight = showHeight;
            }
        }

    }

    /**
     * 字节流数据转换
     *
     * @param event 板书数据
     */
    private void recvPcData(BlackboardRecvPcDataEvent event) {
        // 记录PC传来的当前页
        if (event.order == PPTShellBlackboardOrder.BLACKBOARD_APPENDPAGE.getValue()) {
            // A page is inserted before the PC's new current page, the total grows by one, and the
            // PC's number becomes current.
            mPageList.addPage(event.curPageNum - 1);
            mPageList.setPageTotle(mPageList.getPageTotle() + 1);
            mPageList.setCurPageNum(event.curPageNum);
            mBlackboardView.updateStateBar();
        }else if(event.order == PPTShellBlackboardOrder.BLACKBOARD_REMOVE_PAGE.getValue()){
            // A lone page is emptied and kept rather than removed, matching the local removePage
            // behavior.
            if (mPageList.getPageTotle() == 1) {
                mPageList.clear();
                mPageList.clearMode();
            } else {
                mPageList.removePage(event.curPageNum);
                mPageList.setPageTotle(mPageList.getPageTotle() - 1);
                // The current page follows the PC's number, clamped to the reduced total.
                mPageList.setCurPageNum(event.curPageNum < mPageList.getPageTotle() ? event.curPageNum : mPageList.getPageTotle());
            }
            mBlackboardView.updateStateBar();
        }else if(event.order == PPTShellBlackboardOrder.BLACKBOARD_BRUSH_CLR.getValue()){
            clear(false);
            mBlackboardView.updateScreen();
        } else if (event.order == PPTShellBlackboardOrder.BLACKBOARD_P2M_PAGEINFO.getValue()) {
            setTotalPage(event.pageCount);
            setCurrentPage(event.curPageNum);
            mBlackboardView.updateStateBar();
            int showWidth, showHeight;
            // The PC's drawing size is fitted to the screen in the same way as in redrawSize, and
            // the flag makes later shape points scale by the fitted size.
            if (event.height > 0 && ConstantUtils.SCREEN_HEIGHT > 0) {
                Point size = ConstantUtils.getScreenSizeInTime(mBlackboardView.getCurContext());
                showWidth = size.x;
                showHeight = size.y;
                float fDrawRate = (float) event.width / event.height;
                float fScreenRate = (float) showWidth / showHeight;

                if (fDrawRate > fScreenRate) {
                    showHeight = (int) (ConstantUtils.SCREEN_WIDTH / fDrawRate);
                } else {
                    showWidth = (int) (ConstantUtils.SCREEN_HEIGHT * fDrawRate);
                }
                mBlackboardView.drawSize(showWidth, showHeight);
                isJustNowOpenBlackboard = true;
                drawWidth = showWidth;
                drawHeight = showHeight;
            }
        } else if (event.order == PPTShellBlackboardOrder.BLACKBOARD_PAGE_INFO_MODE.getValue()) {
            // 模式信息处理
            setCurrentPage(event.curPageNum);
            BkModeInfo bkModeInfo = new BkModeInfo();
            bkModeInfo.setFlag(event.flag);
            if (event.flag > 0) {
                bkModeInfo.setCount(event.count);
                bkModeInfo.setHeightPercent(event.hPercent);
                bkModeInfo.setWidthPercent(event.wPercent);
                bkModeInfo.setList(event.list);
            }
            Log.w("####", "event.curPageNum = " + event.curPageNum + " event.flag = " + event.flag);
            mPageList.setMode(event.curPageNum, bkModeInfo);

            // A fresh staging page carrying this mode collects the shape data that follows and
            // replaces the stored page when the end marker arrives.
            mDrawPage = new DrawPage();
            mDrawPage.setMode(bkModeInfo);
            mBlackboardView.updateStateBar();
            mBlackboardView.updateBackground();
        } else if (event.order == PPTShellBlackboardOrder.BLACKBOARD_P2M_SHAPEINFO.getValue()) {
            // 线条信息处理
            for (int nIndex = 0; event.padding != null && nIndex < event.padding.length; nIndex += 4) {
                // The payload is read as consecutive 4-byte floats, and markers are recognized
                // after truncation to int, so a coordinate such as 0.5 becomes 0 and is treated as
                // data.
                float curValue = ByteUtil.byte2Float(event.padding, nIndex);
                if ((int) curValue == -1) {
                    // Marker -1 starts a curve header (width, then color), -2 returns to idle, -3
                    // expects a page number, and -4 ends the transfer.
                    mRecvPcDataState = 2;
                    continue;
                } else if ((int) curValue == -2) {
                    mRecvPcDataState = 0;
                    continue;
                } else if ((int) curValue == -3) {
                    mRecvPcDataState = 1;
                    continue;
                } else if ((int) curValue == -4) {
                    mRecvPcDataState = 0;
                    isJustNowOpenBlackboard = false;
                    // 界面显示发送数据
                    if (mDrawPage != null) {
                        // The staging page replaces the page numbered mPage, which becomes current
                        // only if the replacement succeeds; the staging page is dropped either
                        // way.
                        if (mPageList.replace(mPage, mDrawPage)) {
                            setCurrentPage(mPage);
                            mBlackboardView.updateStateBar();
                        }
                        mDrawPage = null;
                    }
                    // Returning here ignores any bytes after the end marker.
                    return;
                } else {
                    savePcData(curValue);
                }

            }
        }
    }

    /**
     * 按当前接收状态处理PC传来的一个数值
     *
     * @param curValue pc数据
     */
    private void savePcData(float curValue) {
        // The state persists across events, so a curve header or point pair split over two
        // payloads is still decoded in order.
        switch (mRecvPcDataState) {
            case 0:
                break;
            case 1: {
                android.util.Log.i("####", "---------------- 页=" + (int) curValue);
                mPage = (int) curValue;
                mRecvPcDataState = 0;
            }
            break;
            case 2:
                mCurPcLineWidth = (int) curValue;
                mRecvPcDataState = 3;
                break;
            case 3:
                if (mDrawPage != null) {
                    int color = (int) curValue;
                    DrawMode drawMode = color == ERASER_COLOR ? DrawMode.MODE_ERASER : DrawMode.MODE_BRUSH;
                    // The eraser test uses the raw color, and alpha is then forced to opaque for
                    // storage.
                    mRecCurveId = mDrawPage.addCurve(drawMode, 0xff000000 | color, mCurPcLineWidth);
                }
                mRecvPcDataState = 4;
                break;
            case 4:
                mCurPcLineX = curValue;
                mRecvPcDataState = 5;
                break;
            // States 4 and 5 alternate, so X,Y pairs keep adding points to the same curve until a
            // marker; for example, with drawWidth 800 an X of 0.25 gives nX 200.
            case 5: {
                int nH, nW;
                if (isJustNowOpenBlackboard) {
                    nH = drawWidth;
                    nW = drawHeight;
                } else {
                    nH = mBlackboardView.width();
                    nW = mBlackboardView.height();
                }
                // nX scales the X fraction by nH and nY scales the Y fraction by nW, using
                // whichever pair was chosen above.
                int nX = (int) (mCurPcLineX * nH);
                int nY = (int) (nW * curValue);
                if (mDrawPage != null) {
                    mDrawPage.appendPoint(nX, nY, mRecCurveId);
                }
                mRecvPcDataState = 4;
                break;
            }
        }
    }


}
