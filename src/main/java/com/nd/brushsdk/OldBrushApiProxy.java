/*
 * Adapts the older IMagicView whiteboard API onto an IBrushView by turning each call into a
 * ToolEvent or KeyEvent and posting it to the view, while several interface methods do nothing or
 * return fixed values. State flows back the other way: a BrushEventListenerWrap that has been
 * bound to a proxy receives the view's events, forwards them to the registered
 * IBrushStateCallback, and writes them into the proxy's shared InternalState. The getters such as
 * getMode, canUndo and getPageCount read only that cached state, so they report what the listener
 * last saw, not what the proxy last sent. bind must run before events arrive, otherwise the
 * listener logs and drops them.
 */
package com.nd.brushsdk;

import android.util.Log;
import android.view.MotionEvent;

import com.nd.brushsdk.event.EventType;
import com.nd.brushsdk.event.KeyEvent;
import com.nd.brushsdk.event.RemoteMotionEvent;
import com.nd.brushsdk.event.ToolEvent;

/**
 * 旧版的白板API代理类，此类实现全部IMagicView接口
 * 实际控制白板View的是内部的成员变量
 */
public class OldBrushApiProxy implements IMagicView
{
    /**
     * Canvas zoom anchors; their ordinals (TOP_LEFT 0, TOP_CENTER 1, CENTER 2, BOTTOM_CENTER 3)
     * are sent as intData1 of zoom events, so reordering the constants changes what is sent.
     */
    enum ScaleAlignType
    {
        SCALE_ALIGN_TYPE_TOP_LEFT,
        SCALE_ALIGN_TYPE_TOP_CENTER,
        SCALE_ALIGN_TYPE_CENTER,
        SCALE_ALIGN_TYPE_BOTTOM_CENTER
    }


    /**
     * Numeric property ids used when decoding listener callbacks; widths are in the 1000s, colors
     * in the 2000s and view scale in the 3000s.
     */
    enum PROPERTY_NAME
    {
        STROKE_WIDTH(1001),
        LIGHT_WIDTH(1002),
        LIGHT_BG_WIDTH(1003),
        SMILE_WIDTH(1004),
        SMILE_GAP_WIDTH(1005),
        ERASER_WIDTH(1006),
        DAZZLING_WIDTH(1007),

        STROKE_COLOR(2001),
        LIGHT_COLOR(2004),
        LIGHT_BG_COLOR(2003),
        PARTICLE_COLOR(2004),

        VIEW_SCALE_TYPE(3001),
        VIEW_SCALE_VALUE(3002),

        PROPERTY_END(9999)
        ;
        private PROPERTY_NAME(int _value)
        {
            value = _value;
        }

        /**
         * Walks the constants in declaration order and returns the first whose value equals name,
         * e.g. 1006 gives ERASER_WIDTH; an id with no match yields PROPERTY_END rather than null,
         * so callers can switch on the result.
         */
        public static PROPERTY_NAME parse(int name)
        {
            PROPERTY_NAME[] allType = PROPERTY_NAME.values();
            for (int i = 0; i < allType.length; i++)
            {
                if(allType[i].value == name)
                {
                    return allType[i];
                }
            }
            return PROPERTY_END;
        }

        public int value;
    }


    /**
     * Cache of view state filled in by BrushEventListenerWrap; every field starts at its Java
     * default (false or 0) until an event updates it.
     */
    class InternalState
    {
        public boolean canUndo;
        public boolean canRedo;
        public boolean canClean;
        public float viewScale;
        public int mode;
        public int currentPage;
        public int totalPage;
    }


    public OldBrushApiProxy(IBrushView brushView)
    {
        // The assert only checks when assertions are enabled; otherwise the given view is stored
        // as it is and used by nearly every call.
        assert null != brushView;
        mBrushView = brushView;
        mBrushInternalState = new InternalState();
    }

    @Override
    public boolean registerColor(int handle, int color)
    {
        // The handle goes in intData1 and the color in intData2; the method returns true as soon
        // as the event is posted, without waiting for any result.
        ToolEvent event = new ToolEvent(EventType.TOOL_SETTING_COLOR_TABLE.getValue(), 0, 0);
        event.setIntData1(handle);
        event.setIntData2(color);
        this.mBrushView.postToolEvent(event);

        return true;
    }

    @Override
    public boolean registerSize(int handle,int size)
    {
        // Same layout as registerColor: handle in intData1, size in intData2, and true is returned
        // right after posting.
        ToolEvent event = new ToolEvent(EventType.TOOL_SETTING_SIZE_TABLE.getValue(), 0, 0);
        event.setIntData1(handle);
        event.setIntData2(size);
        this.mBrushView.postToolEvent(event);

        return true;
    }

    @Override
    public void setSendChannelState(boolean send)
    {
        //ignore
    }

    @Override
    public void use()
    {
        //ignore
    }

    @Override
    public void setMode(int mode)
    {
        // Stays null for a mode with no case, so an unknown mode posts nothing.
        ToolEvent event = null;
        switch (mode)
        {
            case BrushConfig.BRUSH_MODE_NORMAL:
                //line
                event = new ToolEvent(EventType.TOOL_LINE.getValue(), 0, 0);
                break;
            case BrushConfig.BRUSH_MODE_MAGIC:
                //magic
                event = new ToolEvent(EventType.TOOL_MAGIC.getValue(), 0, 0);
                break;
            case BrushConfig.BRUSH_MODE_SMILE:
                //smile
                event = new ToolEvent(EventType.TOOL_SMILE.getValue(), 0, 0);
                break;
            case BrushConfig.BRUSH_MODE_ERASER:
                //eraser
                event = new ToolEvent(EventType.TOOL_ERASER.getValue(), 0, 0);
                break;
            default:
                break;
        }

        if(null != event)
        {
            this.mBrushView.postToolEvent(event);
        }
    }

    @Override
    public int getMode()
    {
        // Set only by onToolEventChange when the view reports a tool change, not by setMode, so it
        // reads 0 until the first such event.
        return this.mBrushInternalState.mode;
    }

    @Override
    public void setStrokeWidth(int handle) {
        // Property setters share one layout: the property id in intData1, the int argument widened
        // to float in floatData1, with intData2 and floatData2 zeroed.
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.STROKE_WIDTH.getValue());
        event.setIntData2(0);
        event.setFloatData1(handle);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setStrokeColor(int strokeColor)
    {
        // The color int travels as a float in floatData1.
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.STROKE_COLOR.getValue());
        event.setIntData2(0);
        event.setFloatData1(strokeColor);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }


    @Override
    public void setLightWidth(int initWidth)
    {
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.LIGHT_WIDTH.getValue());
        event.setIntData2(0);
        event.setFloatData1(initWidth);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setLightColor(int lightColor)
    {
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.LIGHT_COLOR.getValue());
        event.setIntData2(0);
        event.setFloatData1(lightColor);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setLightBgWidth(int initWidth)
    {
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.LIGHT_BG_WIDTH.getValue());
        event.setIntData2(0);
        event.setFloatData1(initWidth);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setLightBgColor(int lightBgColor)
    {
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.LIGHT_BG_COLOR.getValue());
        event.setIntData2(0);
        event.setFloatData1(lightBgColor);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setParticleColor(int color)
    {
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.PARTICLE_COLOR.getValue());
        event.setIntData2(0);
        event.setFloatData1(color);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setSmileSize(int smile_size)
    {
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.SMILE_WIDTH.getValue());
        event.setIntData2(0);
        event.setFloatData1(smile_size);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setEraserWidth(int width)
    {
        ToolEvent event = new ToolEvent(EventType.TOOL_SET_PARAMS.getValue(), 0, 0);
        event.setIntData1(EventType.PropertyName.ERASER_WIDTH.getValue());
        event.setIntData2(0);
        event.setFloatData1(width);
        event.setFloatData2(0.0F);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setViewScaleType(int scaleType)
    {
        // Only the three config values change the stored anchor; any other value keeps the
        // previous one, and TOP_LEFT is never chosen here, only set as the initial value.
        switch (scaleType)
        {
            case BrushConfig.BRUSH_VIEW_SCALE_TOP:
                mCanvasScaleType = ScaleAlignType.SCALE_ALIGN_TYPE_TOP_CENTER.ordinal();
                break;
            case BrushConfig.BRUSH_VIEW_SCALE_CENTER:
                mCanvasScaleType = ScaleAlignType.SCALE_ALIGN_TYPE_CENTER.ordinal();
                break;
            case BrushConfig.BRUSH_VIEW_SCALE_BOTTOM:
                mCanvasScaleType = ScaleAlignType.SCALE_ALIGN_TYPE_BOTTOM_CENTER.ordinal();
                break;
            default:
                break;
        }

        // The event is posted even when the type was not recognised, carrying the current scale as
        // both x and y; before setViewScale is ever called that scale is 0.
        ToolEvent event = new ToolEvent(EventType.TOOL_CANVAS_ZOOM.getValue(), 0, 0);
        event.setIntData1(mCanvasScaleType);
        event.setFloatData1(this.mCanvasScale);
        event.setFloatData2(this.mCanvasScale);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public void setViewScale(float scale)
    {
        // Unlike most state, viewScale is cached here directly instead of waiting for a listener
        // event.
        mBrushInternalState.viewScale = scale;
        mCanvasScale = scale;

        // Reuses the anchor stored by setViewScaleType, so the two setters can be called in either
        // order and the last event holds both values.
        ToolEvent event = new ToolEvent(EventType.TOOL_CANVAS_ZOOM.getValue(), 0, 0);
        event.setIntData1(mCanvasScaleType);
        event.setFloatData1(this.mCanvasScale);
        event.setFloatData2(this.mCanvasScale);
        this.mBrushView.postToolEvent(event);
    }

    @Override
    public float getViewScale()
    {
        return this.mBrushInternalState.viewScale;
    }

    @Override
    public void setViewMinScale(float minScale)
    {
    }

    @Override
    public float getViewMinScale()
    {
        // Min and max scale are not stored; both getters always return 0.
        return 0;
    }

    @Override
    public void setViewMaxScale(float scale)
    {
    }

    @Override
    public float getViewMaxScale()
    {
        return 0;
    }

    @Override
    public void undo()
    {
        ToolEvent toolEvent = new ToolEvent(EventType.TOOL_UNDO.getValue(), 0, 0);
        mBrushView.postToolEvent(toolEvent);
    }

    @Override
    public void asyncUndo()
    {
        // The async variants call the sync ones, so both post the same event.
        this.undo();
    }

    @Override
    public void redo()
    {
        ToolEvent toolEvent = new ToolEvent(EventType.TOOL_REDO.getValue(), 0, 0);
        mBrushView.postToolEvent(toolEvent);
    }

    @Override
    public void asyncRedo()
    {
        this.redo();
    }

    @Override
    public void clean()
    {
        // Clearing goes through postKeyEvent with a KeyEvent, unlike the other commands, which are
        // ToolEvents.
        KeyEvent keyEvent = new KeyEvent(EventType.KEY_CTRL_CLEAR.getValue(), 0);
        mBrushView.postKeyEvent(keyEvent);
    }

    @Override
    public void asyncClean()
    {
        this.clean();
    }

    @Override
    public boolean canUndo()
    {
        // These three flags start false and change only when onUndoRedoChanged or onClearChanged
        // arrives.
        return this.mBrushInternalState.canUndo;
    }

    @Override
    public boolean canRedo()
    {
        return this.mBrushInternalState.canRedo;
    }

    @Override
    public boolean canClean()
    {
        return this.mBrushInternalState.canClean;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void asyncRefresh()
    {
    }

    @Override
    public int getLineCount()
    {
        return 0;
    }

    @Override
    public int getCurPageNo()
    {
        // Page number and count stay 0 until the first onPageChanged event.
        return this.mBrushInternalState.currentPage;
    }

    @Override
    public int getPageCount()
    {
        return this.mBrushInternalState.totalPage;
    }

    @Override
    public boolean insertPage(int pageNo)
    {
        // The page number travels in intData1; true is returned right after posting, and the
        // cached page count changes only when the view reports it.
        ToolEvent toolEvent = new ToolEvent(EventType.TOOL_CMD_PAGE_ADD.getValue(), 0, 0);
        toolEvent.setIntData1(pageNo);
        this.mBrushView.postToolEvent(toolEvent);

        return true;
    }

    @Override
    public boolean delPage(int pageNo)
    {
        ToolEvent toolEvent = new ToolEvent(EventType.TOOL_CMD_PAGE_DEL.getValue(), 0, 0);
        toolEvent.setIntData1(pageNo);
        this.mBrushView.postToolEvent(toolEvent);

        return true;
    }

    /**
     * 跳转到第pageNo页
     *
     * @param pageNo: 目标页
     * @return true： success
     */
    @Override
    public boolean goPage(int pageNo)
    {
        ToolEvent toolEvent = new ToolEvent(EventType.TOOL_CMD_PAGE_GOTO.getValue(), 0, 0);
        toolEvent.setIntData1(pageNo);
        this.mBrushView.postToolEvent(toolEvent);

        return true;
    }

    @Override
    public void destroy()
    {
        // Lifecycle calls pass straight to the view with no state of their own.
        this.mBrushView.destroy();
    }

    @Override
    public void onPause() {
        this.mBrushView.onPause();
    }

    @Override
    public void onResume() {
        this.mBrushView.onResume();
    }

    @Override
    public void onStop()
    {
        this.mBrushView.onStop();
    }

    @Override
    public void onStart()
    {
        this.mBrushView.onStart();
    }

    /**
     * Returns false without looking at the event, so touches are not consumed here; touch handling
     * is handed to the view through setOnTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        //ignore
        return false;
    }

    @Override
    public void queueEvent(Runnable r)
    {
        //ignore
    }

    @Override
    public void rotate(float degrees)
    {
        //ignore
    }

    @Override
    public void translate(float x, float y)
    {
        //ignore
    }

    @Override
    public void scale(float sx, float sy)
    {
    }

    @Override
    public void setOnTouchEvent(ITouchEvent iTouchEvent)
    {
        this.mBrushView.setTouchEvent(iTouchEvent);
    }

    @Override
    public void setBrushStateCallback(IBrushStateCallback callback)
    {
        // Stored for BrushEventListenerWrap, which reads it through the package-private getter on
        // each event; it may be null, in which case listeners skip notification.
        mBrushStateCallback = callback;
    }

    @Override
    public void setBrushErrorCallback(IBrushErrorCallback callback)
    {
        mBrushErrorCallback = callback;
    }

    /**
     * Package-private so the nested listener can reach the callbacks held by its bound proxy.
     */
    IBrushStateCallback getBrushStateCallback()
    {
        return mBrushStateCallback;
    }

    IBrushErrorCallback getBrushErrorCallback()
    {
        return mBrushErrorCallback;
    }

    @Override
    public void savePng(String pngPath, IBrushErrorCallback callback)
    {
        // The target path rides in the event's additional data; the callback argument is not used.
        ToolEvent toolEvent = new ToolEvent(EventType.TOOL_SCREEN_SHOT.getValue(), 0, 0); //截屏
        toolEvent.setAdditional(pngPath);
        this.mBrushView.postToolEvent(toolEvent);
    }

    @Override
    public void saveOperateHistory(String filePath, IBrushErrorCallback callback)
    {
        //ignore
    }

    @Override
    public void openOperateHistory(String filePath, IBrushErrorCallback callback)
    {
        //ignore
    }

    @Override
    public void saveProject(String filePath, IBrushErrorCallback callback)
    {
        //ignore
    }

    @Override
    public void openProject(String filePath, IBrushErrorCallback callback)
    {
        //ignore
    }

    @Override
    public void savePageImage(int pageNo, String filePath, int cacheSize, boolean background
            , IBrushErrorCallback callback)
    {
        //ignore
    }

    @Override
    public void setCurrentBackground(String bgPath, IBrushErrorCallback callback)
    {
        // As with savePng, the path goes in the additional data and the callback is not used.
        ToolEvent toolEvent = new ToolEvent(EventType.TOOL_SET_BACKGROUND.getValue(), 0, 0);
        toolEvent.setAdditional(bgPath);
        this.mBrushView.postToolEvent(toolEvent);
    }

    @Override
    public void setArtBrushConfig(int configType, int value)
    {
        //ignore
    }

    @Override
    public int getArtBrushConfig(int configType)
    {
        return 0;
    }

    @Override
    public void setEnableTouchScale(boolean enable)
    {
        //ignore
    }

    @Override
    public boolean getEnableTouchScale()
    {
        //ignore
        return false;
    }

    @Override
    public void setTouchScaleListener(TouchScaleListener listener)
    {
        //ignore
    }

    @Override
    public int pickingColor(int[] colors, int x, int y, int width, int height)
    {
        return 0;
    }

    @Override
    public int addSVG(int x, int y, int width, int height, String filepath)
    {
        //ignore
        return 0;
    }

    @Override
    public void removeSVG(int handle)
    {
        //ignore
    }


    @Override
    public void setSvgVisible(int handle, boolean visible)
    {
        //ignore
    }


    /**
     * Kept so setViewScaleType and setViewScale both send the same scale value.
     */
    private float mCanvasScale;
    /**
     * Holds an ordinal of ScaleAlignType, starting at TOP_LEFT (0).
     */
    private int mCanvasScaleType = ScaleAlignType.SCALE_ALIGN_TYPE_TOP_LEFT.ordinal();

    private IBrushView mBrushView;

    /**
     * Package-private so BrushEventListenerWrap can write to it directly.
     */
    InternalState mBrushInternalState;
    private IBrushStateCallback mBrushStateCallback;
    private IBrushErrorCallback mBrushErrorCallback;


    /**
     * Static nested listener, so it holds no proxy of its own until bind supplies one; every
     * handler that uses state checks for that first.
     */
    static class BrushEventListenerWrap extends BrushEventListener
    {
        BrushEventListenerWrap()
        {
        }

        void bind(OldBrushApiProxy apiProxy)
        {
            mApiProxy = apiProxy;
        }

        // 将工具事件转换为旧版画笔模式，无法转换时返回-1
        private static int eventConvertMode(int eventType)
        {
            // Maps the four drawing tools onto the old mode constants, e.g. TOOL_ERASER gives
            // BRUSH_MODE_ERASER; every other event type falls to -1.
            EventType convertType = EventType.parse(eventType);
            int resultMode = -1;
            switch (convertType)
            {
                case TOOL_LINE:
                    resultMode = BrushConfig.BRUSH_MODE_NORMAL;
                    break;
                case TOOL_MAGIC:
                    resultMode = BrushConfig.BRUSH_MODE_MAGIC;
                    break;
                case TOOL_SMILE:
                    resultMode = BrushConfig.BRUSH_MODE_SMILE;
                    break;
                case TOOL_ERASER:
                    resultMode = BrushConfig.BRUSH_MODE_ERASER;
                    break;
                default:
                    resultMode = -1;
                    break;
            }

            return resultMode;
        }

        // 将属性名转换为旧版画笔模式，无法转换时返回-1
        private static int propertyName2Mode(int eventType)
        {
            // Stroke width and color map to 0, light background width and color to 1, smile width
            // to 2 and eraser width to 3; any other id, including those parse turns into
            // PROPERTY_END, gives -1.
            PROPERTY_NAME convertType = PROPERTY_NAME.parse(eventType);
            int resultMode = -1;
            switch (convertType)
            {
                case STROKE_WIDTH:
                case STROKE_COLOR:
                    resultMode = 0;
                    break;

                case LIGHT_BG_WIDTH:
                case LIGHT_BG_COLOR:
                    resultMode = 1;
                    break;

                case SMILE_WIDTH:
                    resultMode = 2;
                    break;

                case ERASER_WIDTH:
                    resultMode = 3;
                    break;

                default:
                    resultMode = -1;
                    break;
            }

            return resultMode;
        }

        @Override
        public void onStateChange(int eventType)
        {
        }

        @Override
        public void onColorChange(int eventType, int handle, int color)
        {
            // Without a bound proxy there is no callback or state to update, so the event is
            // logged and dropped.
            if(null == mApiProxy)
            {
                Log.e(Tag, "mApiProxy 没有设置, onColorChange 状态属性丢失");
                return;
            }

            IBrushStateCallback stateCallback = mApiProxy.getBrushStateCallback();
            if(null != stateCallback)
            {
                // Only a mappable property is reported; the callback gets the mode and handle but
                // not the color value, and nothing is cached.
                int mode = propertyName2Mode(eventType);
                if(-1 != mode)
                {
                    stateCallback.onColorChangeFromRemote(mode, handle);
                }
            }
        }

        @Override
        public void onWidthChange(int eventType, int handle, float width)
        {
            if(null == mApiProxy)
            {
                Log.e(Tag, "mApiProxy 没有设置, onWidthChange 状态属性丢失");
                return;
            }

            IBrushStateCallback stateCallback = mApiProxy.getBrushStateCallback();
            if(null != stateCallback)
            {
                // Same path as onColorChange, and the width value itself is not forwarded.
                int mode = propertyName2Mode(eventType);
                if(-1 != mode)
                {
                    stateCallback.onWidthChangeFromRemote(mode, handle);
                }
            }
        }

        @Override
        public void onUndoRedoChanged(boolean bCanUndo, boolean canRedo)
        {
            if(null == mApiProxy)
            {
                Log.e(Tag, "mApiProxy 没有设置, onUndoRedoChanged 状态属性丢失");
                return;
            }

            IBrushStateCallback stateCallback = mApiProxy.getBrushStateCallback();
            if(null != stateCallback)
            {
                // The callback fires before the cache is written, so a callback that calls canUndo
                // or canRedo still sees the previous values.
                stateCallback.onCanUndoChangeFromRemote(bCanUndo);
                stateCallback.onCanRedoChangeFromRemote(canRedo);
            }

            // The cache is updated even when no state callback is registered.
            mApiProxy.mBrushInternalState.canRedo = canRedo;
            mApiProxy.mBrushInternalState.canUndo = bCanUndo;
        }

        @Override
        public void onClearChanged(boolean canClear)
        {
            if(null == mApiProxy)
            {
                Log.e(Tag, "mApiProxy 没有设置, onClearChanged 状态属性丢失");
                return;
            }
            IBrushStateCallback stateCallback = mApiProxy.getBrushStateCallback();
            if(null != stateCallback)
            {
                stateCallback.onCanCleanChangeFromRemote(canClear);
            }

            // Like onUndoRedoChanged, the cache is written after the callback and whether or not
            // one exists.
            mApiProxy.mBrushInternalState.canClean = canClear;
        }

        @Override
        public void onUnGroupChanged(boolean canGroup, boolean canUnGroup)
        {
        }

        @Override
        public void onToolEventChange(ToolEvent toolEvent)
        {
            if(null == mApiProxy)
            {
                Log.e(Tag, "mApiProxy 没有设置, onToolEventChange 状态属性丢失");
                return;
            }

            IBrushStateCallback stateCallback = mApiProxy.getBrushStateCallback();
            // Tool events that are not one of the four drawing tools are ignored entirely: no
            // callback and no change to the cached mode.
            int mode = eventConvertMode(toolEvent.getAction());
            if(-1 != mode)
            {
                if(null != stateCallback)
                {
                    stateCallback.onBrushModeFromRemote(mode);
                }

                mApiProxy.mBrushInternalState.mode = mode;
            }
        }

        @Override
        public void onMotionEvent(RemoteMotionEvent event)
        {
        }

        @Override
        public void onPageChanged(int currentPageNo, int totalPageNo)
        {
            if(null == mApiProxy)
            {
                Log.e(Tag, "mApiProxy 没有设置, onPageChanged 状态属性丢失");
                return;
            }

            // Only the cache is updated; no state callback is told about page changes.
            mApiProxy.mBrushInternalState.currentPage = currentPageNo;
            mApiProxy.mBrushInternalState.totalPage = totalPageNo;
        }


        private OldBrushApiProxy mApiProxy;
    }


    /**
     * Log tag used by the listener's error messages.
     */
    private final static String Tag = "OldBrushApiProxy";
}
