/*
 * Shows one picture view inside this layout and passes all gesture handling and view state to an
 * ImageContainerPresenter that the constructor builds. In return it serves as that presenter's
 * view: it exposes the shown view, its matrix and the container size, and it applies layout sizes.
 * setShowView must be called before the first global layout, because onGlobalLayout reads the
 * content size once and asks the presenter to fit it to the container. The restore methods read
 * earlier move, zoom and rotate values from ImageCacheManager, under keys made from the
 * presenter's view id, and replay them through the presenter.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.event.QuickTransferEvent;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnScaleChangeListener;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageContainerPresenter;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageContainerPresenter;
import com.nd.pptshell.tools.picturecontrast.utils.ImageCacheManager;
import com.nd.pptshell.util.Log;

/**
 * @描述: 图片容器，展示图片、手势缩放、移动
 *
 * 功能：
 * 1、自适应屏幕  {@link ImageContainerView#onGlobalLayout()}
 * 2、旋转  {@link ImageContainerView#rotateView(boolean)}
 * 3、移动  {@link ImageContainerView#toViewMove(QuickTransferEvent)}
 * 4、缩放  {@link ImageContainerView#toViewZoom(QuickTransferEvent)}
 * 5、重置  {@link ImageContainerView#resetView()}
 * 6、防拦截父级View
 */
public class ImageContainerView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener
        , IImageContainerPresenter.IView {

    private static final String Tag = "ImageContainerView";
    private Context mContext;
    /**
     * Is set to false on the first layout pass and never set back, so the fit-to-screen step runs
     * once per instance, even if the view is detached and attached again.
     */
    private boolean first = true;
    private View showView;
    private IImageContainerPresenter.IPresenter mPresenter;
    private ViewScaleListener scaleListener;

    public ImageContainerView(Context context) {
        this(context, null);
    }

    public ImageContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The presenter is created here with this view, so it exists before any setter below
        // forwards to it.
        mPresenter = new ImageContainerPresenter(mContext, this);
    }

    /**
     * The presenter stays the one built in the constructor; any presenter passed here is ignored.
     */
    @Override
    public void setPresenter(IImageContainerPresenter.IPresenter presenter) {
        // do nothing
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach stops the tree observer from keeping a reference to this
        // view after it leaves the window.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (first) {
            first = false;
            int w = 0;
            int h = 0;

            // Content size comes from the drawable of an ImageShowView, from the drawable of the
            // first child if the view is a ViewGroup (that child must be an ImageView, otherwise
            // this throws), or else from the view's own laid-out size; showView must already be
            // set.
            if (showView instanceof ImageShowView) {
                w = ((ImageShowView) showView).getDrawableWidth();
                h = ((ImageShowView) showView).getDrawableHeight();
            } else if (showView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) showView;
                int childCount = viewGroup.getChildCount();
                if (childCount <= 0) {
                    throw new RuntimeException("FrameLayout中的子视图不能为空！");
                }
                View childView = viewGroup.getChildAt(0);
                if (childView instanceof ImageView) {
                    w = ((ImageView) childView).getDrawable().getIntrinsicWidth();
                    h = ((ImageView) childView).getDrawable().getIntrinsicHeight();
                } else {
                    throw new RuntimeException("第一个子View必须是ImageView！");
                }
            } else {
                w = showView.getWidth();
                h = showView.getHeight();
            }

            Log.i(Tag, "onGlobalLayout w: " + w + " h: " + h);
            Log.i(Tag, "onGlobalLayout getWidth: " + getWidth() + " getHeight: " + getHeight());
            // Container size comes first and content size second; for example, a 1080x720
            // container holding a 2000x1000 picture gives selfAdaptionScreen(1080, 720, 2000,
            // 1000).
            mPresenter.selfAdaptionScreen(getWidth(), getHeight(), w, h);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The container hides itself on any configuration change and stays gone until other code
        // makes it visible again.
        setVisibility(GONE);
    }

    /**
     * 屏蔽父级事件拦截
     */
    @Override
    public void shieldParentIntercept(boolean isShield) {
        // Needs a parent, so this only works while the view is attached.
        getParent().requestDisallowInterceptTouchEvent(isShield);
    }

    /**
     * 设置展示图片的View
     *
     * @param view showView
     */
    public void setShowView(View view) {
        this.showView = view;
        // Each call adds another child, while showView and the presenter's scale listener follow
        // only the newest view.
        addView(view);
        if (view instanceof OnScaleChangeListener) {
            mPresenter.setOnScaleChangeListener((OnScaleChangeListener) showView);
        }
    }

    /**
     * 防拦截父宿主控件
     *
     * @param is 是否屏蔽拦截
     */
    public void setShieldParentIntercept(boolean is) {
        mPresenter.setIsShieldParentIntercept(is);
    }

    /**
     * 双击缩放设置
     *
     * @param is 是否支持双击缩放
     */
    public void setIsSupportDoubleClickZoom(boolean is) {
        mPresenter.setIsSupportDoubleClickZoom(is);
    }

    public void setViewId(String id) {
        mPresenter.setViewId(id);
    }

    public void setViewName(String name) {
        mPresenter.setViewName(name);
    }

    @Override
    public void refreshView() {
        // The shown view is invalidated rather than the container, because the presenter's changes
        // are applied to that view.
        showView.invalidate();
    }

    @Override
    public View getShowView() {
        return showView;
    }

    @Override
    public Matrix getViewMatrix() {
        return showView.getMatrix();
    }

    @Override
    public int getContainerWidth() {
        return getWidth();
    }

    @Override
    public int getContainerHeight() {
        return getHeight();
    }

    @Override
    public void setViewLayout(int width, int height) {
        // The layout params are non-null only after the view has been added, which setShowView
        // does.
        ViewGroup.LayoutParams layoutParams = showView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        showView.setLayoutParams(layoutParams);
    }

    @Override
    public void tellViewScaleCondition() {
        // This only signals that the maximum scale was reached; with no listener it does nothing.
        if (scaleListener != null) {
            scaleListener.hasMaxScale();
        }
    }

    // 事件总入口
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The presenter's return value decides whether this container consumes the gesture stream.
        return mPresenter.handleTouchEvent(event);
    }

    /**
     * 重置，恢复默认的图片初始状态
     */
    public void resetView() {
        mPresenter.resetView();
    }

    /**
     * 旋转，并清除移动与缩放的缓存
     *
     * @param syncPC 是否同步到PC
     */
    public void rotateView(boolean syncPC) {
        // The cache is cleared first, so later move or zoom restores don't replay positions saved
        // before the rotation.
        ImageCacheManager.clearMoveAndZoomCache(mPresenter.getViewId());
        mPresenter.rotateView(syncPC);
    }

    /**
     * 移动
     *
     * @param transfer 移动的定位
     */
    public void toViewMove(QuickTransferEvent transfer) {
        mPresenter.toViewMove(transfer);
    }

    /**
     * 缩放
     *
     * @param transfer 缩放的定位
     */
    public void toViewZoom(QuickTransferEvent transfer) {
        mPresenter.toViewZoom(transfer);
    }

    /**
     * 恢复ImageCacheManager中保存的上次移动的位置
     */
    public void toViewMoveLastLocation() {
        String vId = mPresenter.getViewId();
        // With a null or empty id there are no cache keys, so nothing is restored.
        if (!TextUtils.isEmpty(vId)) {
            float scaleX = ImageCacheManager.getData(vId + "move_scale_x");
            float scaleY = ImageCacheManager.getData(vId + "move_scale_y");

            // A move is replayed only when both saved coordinates exist; for id "a" the keys are
            // "amove_scale_x" and "amove_scale_y".
            if (scaleX != ImageCacheManager.NONE_VALUE && scaleY != ImageCacheManager.NONE_VALUE) {
                QuickTransferEvent transferEvent = new QuickTransferEvent();
                PointF imagePointF = new PointF(scaleX, scaleY);
                transferEvent.setMove("", imagePointF);
                mPresenter.toViewMove(transferEvent);
            }
        }
    }

    /**
     * 恢复ImageCacheManager中保存的上次缩放的状态
     */
    public void toViewZoomLastLocation() {
        String vId = mPresenter.getViewId();
        if (!TextUtils.isEmpty(vId)) {
            float zoomScale = ImageCacheManager.getData(vId + "zoom_scale");

            // Zoom is restored only when "zoom_scale" exists; each total scale is set only when
            // its own value is present.
            if (zoomScale != ImageCacheManager.NONE_VALUE) {
                float curScale = ImageCacheManager.getData(vId + "zoom_cur_scale");
                float lastScale = ImageCacheManager.getData(vId + "zoom_cur_scale");
                if (curScale != ImageCacheManager.NONE_VALUE) {
                    mPresenter.setCurTotalScale(curScale);
                }
                if (lastScale != ImageCacheManager.NONE_VALUE) {
                    mPresenter.setLastTotalScale(lastScale);
                }

                mPresenter.toViewLastZoom(lastScale);
            }
        }
    }

    public void toViewLastRotate() {
        String vId = mPresenter.getViewId();
        if (!TextUtils.isEmpty(vId)) {
            float data = ImageCacheManager.getData(vId + "rotate");
            if (data != ImageCacheManager.NONE_VALUE) {
                // The rotation is stored as a float, and the cast truncates it to an int.
                mPresenter.rotateView((int) data, false);
            }
        }
    }

    /**
     * 设置缩放的监听器
     *
     * @param scaleListener ScaleListener
     */
    public void setScaleListener(ViewScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * Called through tellViewScaleCondition when the presenter reports the scale condition.
     */
    public interface ViewScaleListener {
        void hasMaxScale();
    }
}
