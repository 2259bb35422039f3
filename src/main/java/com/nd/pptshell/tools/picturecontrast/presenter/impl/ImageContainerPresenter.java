/*
 * Turns touch gestures on a displayed image into one working Matrix (curMatrix), then splits it
 * into rotation, translation and scale properties that are applied to the view with zero-length
 * animators. One finger pans, two fingers pinch-zoom with the total scale held between 1 and 2,
 * and an optional double tap animates to 2× or back to 1× through AutoScaleRunnable frames posted
 * every 16 ms. After each pan or zoom the image is pushed back inside the container or centred,
 * the change is sent through the server helper when viewName is set, and position and zoom are
 * stored in ImageCacheManager under viewId. Remote QuickTransferEvents drive the same matrix, and
 * selfAdaptionScreen must run first because it fills originalMatrix and the fitted size that reset
 * and rotation start from.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.event.QuickTransferEvent;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnScaleChangeListener;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageContainerPresenter;
import com.nd.pptshell.tools.picturecontrast.utils.ImageCacheManager;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Everything here works on shared mutable state (curMatrix, last points, total scales), so every
 * caller must use the same thread, the one that owns the view.
 */
@SuppressWarnings({"SuspiciousNameCombination", "MagicNumber"})
public class ImageContainerPresenter implements IImageContainerPresenter.IPresenter {
    /**
     * 运行日志Tag
     */
    private static final String Tag = "ImageContainerPresenter";
    /**
     * TYPE
     */
    private static final int NONE = 16;
    // operateType holds one of these three codes; in ACTION_MOVE only DRAG and ZOOM lead to any
    // work, and NONE ignores the move.
    private static final int DRAG = 17;
    private static final int ZOOM = 18;
    /**
     * 放大倍数
     */
    private static final float MAX_SCALE = 2.0f;
    // Pinch and double tap keep the accumulated total scale between MIN_SCALE and MAX_SCALE.
    private static final float MIN_SCALE = 1.0f;
    // Half factor used to centre an image that is no larger than the container.
    private static final float CENTER_SCALE = 0.5f;
    // Starting lastTotalScale, below MIN_SCALE: at the start the zoom guard blocks shrinking
    // (lastTotalScale <= 1 and scale < 1) but allows enlarging.
    private static final float LAST_TOTAL_SCALE = 0.7f;
    private static final float CUR_TOTAL_SCALE = 1.0f;
    // Multiplier that turns int sizes into float before dividing, so aspect ratios are not
    // truncated.
    private float FLOAT_TYPE = 1.f;
    private Context mContext;
    private IImageContainerPresenter.IView mView;
    private int operateType;
    /**
     * 记录点坐标
     */
    private PointF lastPoint0;
    // Last known positions of pointers 0 and 1. move and zoom measure their deltas against these,
    // and they are updated only after a step has been applied.
    private PointF lastPoint1;
    /**
     * 记录当前控件矩阵，以及原始矩阵自适应的大小，初始化
     */
    private Matrix originalMatrix;
    // curMatrix is the live transform that every gesture edits; originalMatrix is the fitted state
    // captured in selfAdaptionScreen and is the base for resetView and rotate.
    private Matrix curMatrix;
    // Fitted image size from selfAdaptionScreen. selfAdaptionAfterRotate reads it swapped to refit
    // after a quarter turn.
    private float originalWidth;
    private float originalHeight;
    /**
     * 上次总的放大系数
     */
    private float lastTotalScale;
    /**
     * 当前总的放大系数
     */
    private float curTotalScale;
    // Rotation advances in 90-degree steps, and a degree of exactly 360 is treated as 0 in rotate.
    private int ONE_ROTATE;
    private int MAX_ANGLE;
    // Accumulated rotation in degrees; rotateView reloads it from the cache whenever viewId is
    // non-empty.
    private int degree;
    /**
     * 当前点是否超过三个
     */
    private boolean hasMoreThanThirdPoint;
    /**
     * for move order
     */
    private String viewId;
    /**
     * 最后的矩形移动位置
     */
    private Rect lastMoveRect;
    /**
     * viewName
     */
    private String viewName;
    private OnScaleChangeListener onScaleChangeListener;
    private float totalDx;
    private float totalDy;
    /**
     * 屏蔽父容器拦截事件的设置
     */
    private boolean isShieldParentIntercept;
    /**
     * 是否支持双击图片放大
     */
    private boolean isSupportDoubleClickZoom;
    // Set by move and read by checkBoundsByMove, so edges are corrected only on axes where the
    // image is larger than the container.
    private boolean isCheckTopAndBottom;
    private boolean isCheckLeftAndRight;
    // Recognises double taps. It is fed only when isSupportDoubleClickZoom is true.
    private GestureDetector mGestureDetector;
    // True while an AutoScaleRunnable sequence runs; double taps are ignored until its last frame
    // clears it.
    private boolean isAutoScale;

    // Sets both matrices to identity and the scale totals to their start values. The matrices stay
    // identity until selfAdaptionScreen fits the image.
    public ImageContainerPresenter(Context context, IImageContainerPresenter.IView view) {

        this.originalMatrix = new Matrix();
        this.curMatrix = new Matrix();

        lastPoint0 = new PointF();
        lastPoint1 = new PointF();
        lastTotalScale = LAST_TOTAL_SCALE;
        curTotalScale = CUR_TOTAL_SCALE;

        ONE_ROTATE = 90;
        MAX_ANGLE = 360;
        degree = 0;

        viewId = "";

        mContext = context;
        mView = view;

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            {
                // Boolean.FALSE unboxes to false, so this print never runs; it only references the
                // Hack class.
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isAutoScale) {
                    float x = e.getX() - mView.getShowView().getWidth() / 2;
                    float y = e.getY() - mView.getShowView().getHeight() / 2;

                    // Rounded to one decimal so a scale that is nearly at the limit counts as at
                    // it; for example 1.98 becomes round(19.8)/10 = 2.0, so the tap zooms back
                    // out.
                    float curScale = Math.round(getScale(curMatrix).x * 10) / 10.0f;

                    if (curScale < MAX_SCALE) {
                        new Handler().postDelayed(new AutoScaleRunnable(MAX_SCALE, x, y), 16);
                        // Totals are set to the target at once, so pinch limits that follow start
                        // from the animated end state and not from the state before the animation.
                        lastTotalScale = MAX_SCALE;
                        curTotalScale = MAX_SCALE;
                        isAutoScale = true;
                    } else if (curScale >= MAX_SCALE) {
                        new Handler().postDelayed(new AutoScaleRunnable(MIN_SCALE, x, y), 16);
                        // Zooming out restores the constructor's start totals, the same values
                        // resetView uses.
                        lastTotalScale = LAST_TOTAL_SCALE;
                        curTotalScale = CUR_TOTAL_SCALE;
                        isAutoScale = true;
                    }
                }
                // Always consumes the double tap, which makes handleTouchEvent return before its
                // own drag and zoom handling.
                return true;
            }
        });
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

    // Fits the image into the container while keeping its aspect ratio. Example: container
    // 1080x1920, image 2000x1000 gives an image ratio of 2.0, which is not below 0.5625, so w =
    // 1080, h = 540, and the translation is (0, 690) to centre it vertically.
    @Override
    public void selfAdaptionScreen(int width, int height, int intrinsicWidth, int intrinsicHeight) {
        // 图片适应屏幕
        float w;
        float h;
        float intrinsicRadio = FLOAT_TYPE * intrinsicWidth / intrinsicHeight;
        float containerRadio = FLOAT_TYPE * width / height;

        if (intrinsicRadio < containerRadio) {
            h = height;
            w = intrinsicRadio * h;
        } else {
            w = width;
            h = w / intrinsicRadio;
        }

        originalWidth = w;
        originalHeight = h;
        mView.setViewLayout((int) originalWidth, (int) originalHeight);

        Matrix matrix = new Matrix();
        matrix.postTranslate((width - originalWidth) / 2, (height - originalHeight) / 2);

        setMatrix2View(mView.getShowView(), matrix);

        // Both matrices are read back from the view after the translation is applied, so
        // originalMatrix records what the view actually shows.
        originalMatrix.set(mView.getViewMatrix());
        curMatrix.set(mView.getViewMatrix());
        mView.refreshView();
    }

    // Goes back to the fitted state and clears zoom totals and rotation, but leaves the cached
    // move, zoom and rotate data as they are.
    @Override
    public void resetView() {
        setMatrix2View(mView.getShowView(), originalMatrix);
        curMatrix.set(originalMatrix);
        lastTotalScale = LAST_TOTAL_SCALE;
        curTotalScale = CUR_TOTAL_SCALE;
        degree = 0;
    }

    @Override
    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    @Override
    public void setIsShieldParentIntercept(boolean isShieldParentIntercept) {
        this.isShieldParentIntercept = isShieldParentIntercept;
    }

    @Override
    public void setIsSupportDoubleClickZoom(boolean isSupportDoubleClickZoom) {
        this.isSupportDoubleClickZoom = isSupportDoubleClickZoom;
    }

    // Handles a touch event in order: shielding mode, then the double-tap detector, then drag and
    // pinch by action. Every path reports the event as consumed.
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // In shielding mode each event keeps the parent from intercepting and is consumed without
        // moving the image.
        if (isShieldParentIntercept) {
            mView.shieldParentIntercept(true);
            return true;
        }

        if (isSupportDoubleClickZoom) {
            // The detector sees every event; once it reports a double tap, that event takes no
            // part in drag or zoom.
            final boolean b = mGestureDetector.onTouchEvent(event);
            if (b) return true;
        }

        Rect rect = getViewArea();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单点触摸，如果图片大于容器，则拦截事件
            case MotionEvent.ACTION_DOWN:
                // The parent is asked not to intercept only when the image overflows the
                // container, so a fitted image still lets the parent scroll.
                if (rect.width() > mView.getContainerWidth() ||
                        rect.height() > mView.getContainerHeight()) {
                    mView.shieldParentIntercept(true);
                }
                setLastPoint0(event.getX(), event.getY());
                operateType = DRAG;
                break;
            //单点离开，不管是否产生事件，都应该把拦截取消
            case MotionEvent.ACTION_UP:
                operateType = NONE;
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mView.shieldParentIntercept(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with three or more pointers are ignored.
                if (event.getPointerCount() <= 2) {
                    if (operateType == DRAG) {
                        Log.i(Tag, "move: x: " + event.getX() + "move: y: " + event.getY());
                        move(new PointF(event.getX(), event.getY()));
                    } else if (operateType == ZOOM) {
                        // After a third finger lifts, the remaining pointers may have new indexes.
                        // The first move only records them as a new baseline, so the zoom does not
                        // jump.
                        if (hasMoreThanThirdPoint) {
                            Log.i(Tag, "move: x0: " + event.getX(0) + "move: y0: " + event.getY(0));
                            Log.i(Tag, "move: x1: " + event.getX(1) + "move: y1: " + event.getY(1));
                            setLastPoint0(event.getX(0), event.getY(0));
                            setLastPoint1(event.getX(1), event.getY(1));
                            hasMoreThanThirdPoint = false;
                            return true;
                        }

                        zoom(new PointF(event.getX(0), event.getY(0)),
                                new PointF(event.getX(1), event.getY(1)));
                    }
                }
                break;
            //多点触摸
            case MotionEvent.ACTION_POINTER_DOWN:
                // Because a second pointer is down, the parent is always shielded here, even when
                // the image fits.
                if (rect.width() > mView.getContainerWidth() ||
                        rect.height() > mView.getContainerHeight() ||
                        event.getPointerCount() > 1) {
                    mView.shieldParentIntercept(true);
                }
                setLastPoint0(event.getX(0), event.getY(0));
                setLastPoint1(event.getX(1), event.getY(1));
                if (event.getPointerCount() == 2) {
                    operateType = ZOOM;
                }
                if (event.getPointerCount() > 2) {
                    operateType = NONE;
                }
                break;
            //多点离开
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger that is lifting. A count of 3 leaves
                // two fingers, so zoom resumes after re-baselining; a count of 2 leaves one
                // finger, which stops all work until a fresh ACTION_DOWN.
                if (event.getPointerCount() == 3) {
                    operateType = ZOOM;
                    hasMoreThanThirdPoint = true;
                }
                if (event.getPointerCount() == 2) {
                    operateType = NONE;
                }
                break;
        }
        return true;
    }


    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }


    // Pans by the pointer's delta, but only along axes where the image overflows. When the image
    // already touches the container edge in the drag's main direction, the gesture goes back to
    // the parent instead.
    private void move(PointF curPoint0) {
        if (curPoint0 != null) {
            Rect rect = getViewArea();
            Log.i(Tag, "move() rect.left: " + rect.left
                    + " rect.top: " + rect.top
                    + " rect.right: " + rect.right
                    + " rect.bottom: " + rect.bottom);

            float dx = curPoint0.x - lastPoint0.x;
            float dy = curPoint0.y - lastPoint0.y;

            // Saves the image centre as a fraction of the container, taken from the rect before
            // this step. Example: container width 1000, rect 200..1000 gives centre 600 and 0.5 +
            // (600 - 500) / 1000 = 0.6. The first call saves 0.5 on both axes.
            if (!TextUtils.isEmpty(viewId)) {
                float moveScaleX;
                float moveScaleY;
                if (lastMoveRect == null) {
                    moveScaleX = 0.5f;
                    moveScaleY = 0.5f;
                } else {
                    moveScaleX = 0.5f + ((rect.left + rect.right) / 2 - mView.getContainerWidth() / 2) / (mView.getContainerWidth() * 1.f);
                    moveScaleY = 0.5f + ((rect.top + rect.bottom) / 2 - mView.getContainerHeight() / 2) / (mView.getContainerHeight() * 1.f);
                }

                Log.i(Tag, "move() moveScaleX: " + moveScaleX + " moveScaleY: " + moveScaleY);
                ImageCacheManager.saveMoveData(viewId, moveScaleX, moveScaleY);
            }

            Log.i(Tag, "move() dx: " + dx + " dy: " + dy);

            // Only the main axis of the drag is tested: an edge already at the container boundary
            // while the drag pulls away from it releases the parent and skips the move.
            if (Math.abs(dx) > Math.abs(dy)) {
                if ((rect.left >= 0 && dx > 0) || (rect.right <= mView.getContainerWidth() && dx < 0)) {
                    mView.shieldParentIntercept(false);
                    return;
                }
            } else {
                if ((rect.top >= 0 && dy > 0) || (rect.bottom <= mView.getContainerHeight() && dy < 0)) {
                    mView.shieldParentIntercept(false);
                    return;
                }
            }

            isCheckTopAndBottom = isCheckLeftAndRight = true;
            // An axis that fits inside the container gets no translation and no edge correction.
            if (rect.width() <= mView.getContainerWidth()) {
                dx = 0;
                isCheckLeftAndRight = false;
            }
            if (rect.height() <= mView.getContainerHeight()) {
                dy = 0;
                isCheckTopAndBottom = false;
            }
            curMatrix.postTranslate(dx, dy);
            setMatrix2View(mView.getShowView(), curMatrix);

            if (viewName != null) {
                sendMoveToPC();
            }

            // Edges are clamped before the last point is updated. A move that returned early keeps
            // the old baseline, so the next delta covers the whole distance.
            checkBoundsByMove();
            setLastPoint0(curPoint0.x, curPoint0.y);
            lastMoveRect = rect;
        }
    }

    /**
     * 利用移动矩阵修正图像移动的边界值
     */
    private void checkBoundsByMove() {
        Rect rect = getViewArea();
        float deltaX = 0;
        float deltaY = 0;
        final float containerWidth = mView.getContainerWidth();
        final float containerHeight = mView.getContainerHeight();

        if (rect.top >= 0 && isCheckTopAndBottom) {
            deltaY = -rect.top;
        }
        if (rect.bottom <= containerHeight && isCheckTopAndBottom) {
            deltaY = containerHeight - rect.bottom;
        }
        if (rect.left >= 0 && isCheckLeftAndRight) {
            deltaX = -rect.left;
        }
        if (rect.right <= containerWidth && isCheckLeftAndRight) {
            deltaX = containerWidth - rect.right;
        }
        curMatrix.postTranslate(deltaX, deltaY);
        setMatrix2View(mView.getShowView(), curMatrix);

        if (viewName != null) {
            sendMoveToPC();
        }
    }

    // Sends the view centre as a fraction of the container: the matrix translation plus half the
    // view size. Example: translation 0, view width 1080, container 1080 gives x = 0.5.
    private void sendMoveToPC() {
        PointF pointF = getTrans(curMatrix);
        float x = (pointF.x + mView.getShowView().getWidth() / 2) / mView.getContainerWidth();
        float y = (pointF.y + mView.getShowView().getHeight() / 2) / mView.getContainerHeight();
        if (getBrushImageOrder() != null && viewName != null) {
            getBrushImageOrder().sendMove(viewName, x, y);
        }
    }

    // Scales by the ratio of the current to the previous finger distance, around the fingers'
    // midpoint. Example: lastTotalScale 1.9, distances 200 to 220 gives scale 1.1; the product
    // 2.09 exceeds 2, so scale becomes 2 / 1.9 ≈ 1.053 and both totals clamp to 2.
    private void zoom(PointF curPoint0, PointF curPoint1) {
        // Events whose two points equal the previous ones are skipped.
        if (curPoint0 != null && curPoint1 != null && !hasNotZoomed(curPoint0, curPoint1)) {
            float scale;
            float scaleCenterX = (curPoint0.x + curPoint1.x) / 2;
            float scaleCenterY = (curPoint0.y + curPoint1.y) / 2;

            float curPointDistance = distance(curPoint0, curPoint1);
            float oldPointDistance = distance(lastPoint0, lastPoint1);

            scale = curPointDistance / oldPointDistance;
            // 不允许超过最大数或最小数
            if (!((lastTotalScale >= MAX_SCALE && scale > 1.0)
                    || (lastTotalScale <= MIN_SCALE && scale < 1.0))) {
                curTotalScale *= scale;

                if (curTotalScale > MAX_SCALE) {
                    scale = MAX_SCALE / lastTotalScale;
                    lastTotalScale = MAX_SCALE;
                    curTotalScale = lastTotalScale;
                    mView.tellViewScaleCondition();
                } else if (curTotalScale < MIN_SCALE) {
                    scale = MIN_SCALE / lastTotalScale;
                    lastTotalScale = MIN_SCALE;
                    curTotalScale = lastTotalScale;
                } else {
                    lastTotalScale = curTotalScale;
                }

                // The pivot is offset by half the view size, the same centre-relative convention
                // used in onDoubleTap.
                curMatrix.postScale(scale, scale, scaleCenterX - mView.getShowView().getWidth() / 2,
                        scaleCenterY - mView.getShowView().getHeight() / 2);
                setMatrix2View(mView.getShowView(), curMatrix);

                if (viewName != null) {
                    sendZoomToPc(scaleCenterX, scaleCenterY, scale);
                }

                // After the scale is applied, the border or centring correction runs before the
                // baselines are updated, and the clamped scale is what gets cached.
                checkBorderAndCenterWhenScale();
                setLastPoint0(curPoint0.x, curPoint0.y);
                setLastPoint1(curPoint1.x, curPoint1.y);
                Log.i(Tag, "zoom() scale: " + scale);

                ImageCacheManager.saveZoomData(viewId, scale, curTotalScale, lastTotalScale);
            }
        }
    }

    // Exact float comparison of both points against the stored baselines.
    private boolean hasNotZoomed(PointF curPoint0, PointF curPoint1) {
        return curPoint0.x == lastPoint0.x && curPoint0.y == lastPoint0.y
                && curPoint1.x == lastPoint1.x && curPoint1.y == lastPoint1.y;
    }

    private float distance(PointF pointF0, PointF pointF1) {
        return (float) Math.sqrt(Math.pow((pointF0.x - pointF1.x), 2)
                + Math.pow((pointF0.y - pointF1.y), 2));
    }

    /**
     * check image border when scale(center point and view scales also)
     */
    private void checkBorderAndCenterWhenScale() {
        Rect rect = getViewArea();

        float deltaX = 0;
        float deltaY = 0;

        int width = mView.getContainerWidth();
        int height = mView.getContainerHeight();

        // if image scale out of screen, fix its border

        if (rect.width() >= width) {
            if (rect.left >= 0) {
                deltaX = -rect.left;
            }
            if (rect.right <= width) {
                deltaX = width - rect.right;
            }
        }

        if (rect.height() >= height) {
            if (rect.top >= 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom <= height) {
                deltaY = height - rect.bottom;
            }
        }

        // if image scale out of center

        if (rect.width() <= width) {
            deltaX = width * CENTER_SCALE - rect.right + rect.width() * CENTER_SCALE;
        }

        if (rect.height() <= height) {
            deltaY = height * CENTER_SCALE - rect.bottom + rect.height() * CENTER_SCALE;
        }

        curMatrix.postTranslate(deltaX, deltaY);
        setMatrix2View(mView.getShowView(), curMatrix);

        if (viewName != null) {
            sendMoveToPC();
        }
    }

    // Sends the pinch midpoint as a fraction of the container, with the same factor for both axes.
    private void sendZoomToPc(float scaleCenterX, float scaleCenterY, float scale) {
        float x = scaleCenterX / mView.getContainerWidth();
        float y = scaleCenterY / mView.getContainerHeight();
        if (getBrushImageOrder() != null && viewName != null) {
            getBrushImageOrder().sendZoom(viewName, x, y, scale, scale);
        }
    }

    // The event point is a fractional target centre; it is cached as-is, then scaled to pixels.
    // Example: point (0.5, 0.5), container 1000x2000, view 1000x500 gives target translation (0,
    // 750), and the matrix is shifted by the difference from its current translation.
    @Override
    public void toViewMove(QuickTransferEvent event) {
        PointF moveCenter = event.getPoint();
        ImageCacheManager.saveMoveData(viewId, moveCenter.x, moveCenter.y);
        Log.i(Tag, "toViewMove: moveCenter x: " + moveCenter.x + " moveCenter y: " + moveCenter.y);
        moveCenter.x = moveCenter.x * mView.getContainerWidth();
        moveCenter.y = moveCenter.y * mView.getContainerHeight();

        PointF curTrans = new PointF(moveCenter.x - mView.getShowView().getWidth() / 2, moveCenter.y - mView.getShowView().getHeight() / 2);
        PointF lastTans = getTrans(curMatrix);

        Log.i(Tag, "toViewMove: curTrans x: " + curTrans.x + " curTrans y: " + curTrans.y);
        Log.i(Tag, "toViewMove: lastTans x: " + lastTans.x + " lastTans y: " + lastTans.y);

        curMatrix.postTranslate(curTrans.x - lastTans.x, curTrans.y - lastTans.y);
        setMatrix2View(mView.getShowView(), curMatrix);
    }

    // The remote factor is the mean of its x and y parts. It then goes through the same limit
    // guard and clamping as zoom, but pivots on the matrix translation and does no border
    // correction.
    @Override
    public void toViewZoom(QuickTransferEvent event) {
        PointF pointF = event.getScalePoint();
        float scale = (pointF.x + pointF.y) / 2;
        Log.i(Tag, "toViewZoom:1 Scale.x x2: " + pointF.x + " Scale.y: " + pointF.y + " scale:" + scale);

        if (!((lastTotalScale >= MAX_SCALE && scale > 1.0)
                || (lastTotalScale <= MIN_SCALE && scale < 1.0))) {
            curTotalScale *= scale;

            if (curTotalScale > MAX_SCALE) {
                scale = MAX_SCALE / lastTotalScale;
                lastTotalScale = MAX_SCALE;
                curTotalScale = lastTotalScale;
                mView.tellViewScaleCondition();
            } else if (curTotalScale < MIN_SCALE) {
                scale = MIN_SCALE / lastTotalScale;
                lastTotalScale = MIN_SCALE;
                curTotalScale = lastTotalScale;
            } else {
                lastTotalScale = curTotalScale;
            }

            PointF pointFCenter = getViewCenter();
            float viewCenterX = pointFCenter.x;
            float viewCenterY = pointFCenter.y;
            Log.i(Tag, "toViewZoom:2 scale: " + scale + " viewCenterX: " + viewCenterX + " viewCenterY: " + viewCenterY);
            Log.i(Tag, "toViewZoom:3 curTotalScale: " + curTotalScale + " lastTotalScale: " + lastTotalScale);
            curMatrix.postScale(scale, scale, viewCenterX, viewCenterY);
            setMatrix2View(mView.getShowView(), curMatrix);
            ImageCacheManager.saveZoomData(viewId, scale, curTotalScale, lastTotalScale);
        }
    }

    // Applies a scale only when it lies in [MIN_SCALE, MAX_SCALE]. The total-scale fields stay
    // unchanged, so the caller must keep them consistent.
    @Override
    public void toViewLastZoom(float scale) {
        if (scale > MAX_SCALE || scale < MIN_SCALE) {
            return;
        }

        PointF pointFCenter = getViewCenter();
        float viewCenterX = pointFCenter.x;
        float viewCenterY = pointFCenter.y;
        curMatrix.postScale(scale, scale, viewCenterX, viewCenterY);
        setMatrix2View(mView.getShowView(), curMatrix);
    }

    // Replays a stored position through move, so edge checks, caching and sending all happen
    // again.
    @Override
    public void toViewMoveLastLocation(PointF pointF) {
        if (pointF != null) {
            Log.i(Tag, "toViewMoveLastLocation: last x: " + pointF.x + "move: last y: " + pointF.y);
            move(pointF);
        }
    }

    // Replays through zoom, so the result depends on the current lastPoint0 and lastPoint1
    // baselines.
    @Override
    public void toViewZoomLastLocation(PointF curPoint0, PointF curPoint1) {
        if (curPoint0 != null && curPoint1 != null) {
            Log.i(Tag, "toViewZoomLastLocation: last x0: " + curPoint0.x + "move: last y0: " + curPoint0.y);
            Log.i(Tag, "toViewZoomLastLocation: last x1: " + curPoint1.x + "move: last y1: " + curPoint1.y);
            zoom(curPoint0, curPoint1);
        }
    }

    // Mapping (0, 0) through the matrix gives back its translation components.
    private PointF getViewCenter() {
        float[] values = new float[]{0, 0};
        curMatrix.mapPoints(values, values);
        return new PointF(values[0], values[1]);
    }

    // getHitRect reports the view's bounds in parent coordinates after its transform, so the rect
    // reflects the current scale and translation.
    private Rect getViewArea() {
        Rect rect = new Rect();
        mView.getShowView().getHitRect(rect);
        return rect;
    }

    // When viewId is non-empty, the cached angle under viewId + "rotate" replaces the field, and
    // NONE_VALUE means no angle is stored. Example: cached 270 becomes 360, which rotate treats as
    // 0.
    @Override
    public void rotateView(boolean isSendRotationOrder) {
        if (!TextUtils.isEmpty(viewId)) {
            float data = ImageCacheManager.getData(viewId + "rotate");
            if (data == ImageCacheManager.NONE_VALUE) {
                degree = 0;
            } else {
                degree = (int) data;
            }
        }
        degree += ONE_ROTATE;
        ImageCacheManager.saveRotateData(viewId, degree);
        rotate(degree, isSendRotationOrder);
    }

    // Rotates only when the requested angle differs from the current one, and does not write it to
    // the cache.
    @Override
    public void rotateView(int finalDegree, boolean isSendRotationOrder) {
        if (degree != finalDegree) {
            degree = finalDegree;
            rotate(degree, isSendRotationOrder);
        }
    }

    // Starts from originalMatrix, so pan and zoom are dropped. Example: 270 gives div 3 and mod 1,
    // so the image is refitted; 180 gives mod 0, so it is only rotated. Totals are reset
    // afterwards.
    private void rotate(int rotateDegree, boolean isSendRotationOrder) {
        Matrix matrix = new Matrix(originalMatrix);
        if (rotateDegree == MAX_ANGLE) {
            rotateDegree = 0;
        }

        int div = rotateDegree / ONE_ROTATE;
        int mod = div % 2;
        // odd quarter turns swap width and height, so the image has to be refitted
        if (mod == 1) {
            selfAdaptionAfterRotate(rotateDegree, matrix);
        } else {
            PointF pointF = getRotateAnchor();
            matrix.postRotate(rotateDegree, pointF.x, pointF.y);
            curMatrix.set(matrix);
            setMatrix2View(mView.getShowView(), matrix);
        }

        if (isSendRotationOrder) {
            rotateViewToPC();
        }

        lastTotalScale = LAST_TOTAL_SCALE;
        curTotalScale = CUR_TOTAL_SCALE;
    }

    // Fits using the swapped fitted size. Example: fitted 1080x540 in a 1080x1920 container gives
    // ratio 0.5, which is below 0.5625, so h = 1920, w = 960, and the scale factors are 960/540
    // and 1920/1080, both about 1.78.
    private void selfAdaptionAfterRotate(int degree, Matrix matrix) {
        // 图片适应屏幕
        float w;
        float h;
        float intrinsicRatio = FLOAT_TYPE * originalHeight / originalWidth;
        float containerRadio = FLOAT_TYPE * mView.getContainerWidth() / mView.getContainerHeight();

        if (intrinsicRatio < containerRadio) {
            h = mView.getContainerHeight();
            w = intrinsicRatio * h;
        } else {
            w = mView.getContainerWidth();
            h = w / intrinsicRatio;
        }

        float scaleW = w / originalHeight;
        float scaleH = h / originalWidth;

        PointF pointF = getRotateAnchor();
        // The scale is posted before the rotation, so it acts on the unrotated axes.
        matrix.postScale(scaleW, scaleH, pointF.x, pointF.y);
        matrix.postRotate(degree, pointF.x, pointF.y);
        curMatrix.set(matrix);
        setMatrix2View(mView.getShowView(), matrix);
    }

    // Half the gap between container and view, the same offset that selfAdaptionScreen used to
    // centre the fitted image.
    private PointF getRotateAnchor() {
        float roateX = (mView.getContainerWidth() - mView.getShowView().getWidth()) / 2;
        float rotateY = (mView.getContainerHeight() - mView.getShowView().getHeight()) / 2;
        return new PointF(roateX, rotateY);
    }

    // Always sends a centre of (0.5, 0.5) and a quarter turn in radians, whatever the current
    // degree is.
    private void rotateViewToPC() {
        if (getBrushImageOrder() != null && viewName != null) {
            getBrushImageOrder().sendRotation(viewName, 0.5f, 0.5f, (float) Math.PI / 2.0f);
        }
    }

    // Looked up from the singleton on every call; each caller checks it for null before use.
    private ASendControlImageHelper getBrushImageOrder() {
        return TalkWithServer.getInstance().getSendControlImageHelper();
    }


    /**
     * Set matrix to ImageView or ImageView's backgroud
     */
    public void setMatrix2View(View view, Matrix matrix) {
        if (view == null || matrix == null) {
            return;
        }

        float degree = getDegree(matrix);
        if (Float.isNaN(degree)) {
            degree = 0f;
        }
        PointF p = getScale(matrix);
        p.x = Float.isNaN(p.x) ? 0.0f : p.x;
        p.y = Float.isNaN(p.y) ? 0.0f : p.y;
        PointF pt = getTrans(matrix);
        pt.x = Float.isNaN(pt.x) ? 0.0f : pt.x;
        pt.y = Float.isNaN(pt.y) ? 0.0f : pt.y;

        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0 - degree);
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", pt.x);
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", pt.y);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", p.x);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", p.y);

        Log.d(Tag, "translationX: " + pt.x + " translationY: " + pt.y +
                " scaleX: " + p.x + " scaleY: " + p.y);

        //设置动画时间为0s，同时开启多个动画
        rotate.setDuration(0);
        transX.setDuration(0);
        transY.setDuration(0);
        scaleX.setDuration(0);
        scaleY.setDuration(0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate, transX, transY, scaleX, scaleY);
        set.start();

        if (null != onScaleChangeListener) {
            onScaleChangeListener.onScaleChange(p);
        }
    }


    /**
     * 获取旋转角度
     */
    public static float getDegree(Matrix matrix) {
        PointF skew = getMatrixSkew(matrix);
        PointF scale = getMatrixScale(matrix);
        return (float) Math.toDegrees(Math.atan2(skew.x, scale.x));
    }

    /**
     * 获取缩放系数
     */
    public static PointF getScale(Matrix matrix) {
        PointF scale = getMatrixScale(matrix);
        PointF skew = getMatrixSkew(matrix);
        float x = (float) Math.sqrt(scale.x * scale.x + skew.y * skew.y);
        float y = (float) Math.sqrt(scale.y * scale.y + skew.x * skew.x);
        return new PointF(x, y);
    }

    /**
     * 获取平移系数
     */
    public static PointF getTrans(Matrix matrix) {
        if (matrix == null) {
            return null;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        return new PointF(values[2], values[5]);
    }

    /**
     * 画面のxy方向の拡大系数を取得する
     * <p/>
     * 　| X 0 0 |
     * 　| 0 Y 0 |
     * 　| 0 0 1 |
     *
     * @param matrix 変換Matrix
     * @return 画面のxy方向の拡大系数
     */
    public static PointF getMatrixScale(Matrix matrix) {
        if (matrix == null) {
            return null;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        return new PointF(values[0], values[4]);
    }

    /**
     * 画面のxy方向の传斜系数を取得する
     * <p/>
     * 　| 1 x 0 |
     * 　| y 1 0 |
     * 　| 0 0 1 |
     *
     * @param matrix 変换Matrix
     * @return 画面のxy方向の传斜系数
     */
    public static PointF getMatrixSkew(Matrix matrix) {
        if (matrix == null) {
            return null;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        return new PointF(values[1], values[3]);
    }

    @Override
    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        this.onScaleChangeListener = onScaleChangeListener;
    }

    // Sets the baselines that the next move or zoom delta is measured from.
    public void setLastPoint0(float x, float y) {
        lastPoint0.set(x, y);
    }

    public void setLastPoint1(float x, float y) {
        lastPoint1.set(x, y);
    }

    // Overwrites the zoom limit state directly; values outside [1, 2] are stored as given.
    @Override
    public void setLastTotalScale(float scale) {
        lastTotalScale = scale;
    }

    @Override
    public void setCurTotalScale(float scale) {
        curTotalScale = scale;
    }

    //播放放大缩小的动画帧
    private class AutoScaleRunnable implements Runnable {
        /**
         * Per-frame factors, about 7% per step. Going from 1.0 to 2.0 takes 11 steps, since
         * 1.07^10 ≈ 1.967 and 1.07^11 ≈ 2.105, and then a final correction of 2 / 2.105.
         */
        static final float BIGGER = 1.07f;
        static final float SMALLER = 0.93f;
        private float x;
        private float y;

        private float mTargetScale;
        private float tmpScale;

        /**
         * The direction is fixed once, when the runnable is created.
         */
        AutoScaleRunnable(float targetScale, float x, float y) {
            this.mTargetScale = targetScale;
            this.x = x;
            this.y = y;

            if (getScale(curMatrix).x < mTargetScale) {
                tmpScale = BIGGER;//放大
            } else {
                tmpScale = SMALLER;//缩小
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // 进行缩放
            curMatrix.postScale(tmpScale, tmpScale, x, y);
            setMatrix2View(mView.getShowView(), curMatrix);
            checkBorderAndCenterWhenScale();

            float currentScale = getScale(curMatrix).x;
            // 如果值在合法范围内，继续缩放
            if (((tmpScale > 1f) && (currentScale < mTargetScale)) || ((tmpScale < 1f) && (mTargetScale < currentScale))) {
                // new Handler() binds to the calling thread's Looper, so the next frames run on
                // the same thread 16 ms apart.
                new Handler().postDelayed(this, 16);
            } else {
                // 设置为目标的缩放比例
                final float deltaScale = mTargetScale / currentScale;
                curMatrix.postScale(deltaScale, deltaScale, x, y);
                setMatrix2View(mView.getShowView(), curMatrix);
                checkBorderAndCenterWhenScale();
                isAutoScale = false;
            }
        }
    }
}
