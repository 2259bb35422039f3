/*
 * Shows one slide image fitted into the view, with other views layered over it. From bottom to top
 * the stack is: a scale layer holding the image and the tools that zoom with it, a container for
 * tools that do not zoom, the top toolbar, the two page buttons, and a fullscreen container above
 * everything. A pinch detector sees touches while zoom is enabled, and a gesture detector sees
 * them when no pinch is in progress. Pinching scales the scale layer between 1 and 4, dragging
 * pans it while zoomed, and a horizontal swipe while unzoomed reports a page slide. Listeners are
 * told of page button clicks, gestures and each loaded image's fitted size.
 */
package com.nd.pptshell.playview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.listener.OnTabListener;
import com.nd.pptshell.playview.listener.OnGestureEventListener;
import com.nd.pptshell.playview.listener.OnPlayViewEventListener;
import com.nd.pptshell.playview.listener.OnPptImageLoadedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the slide image, fitted and centred, with the tools laid over it (laser, magnifier,
 * spotlight, brush), a top toolbar, page buttons, and swipe, tap, pinch and drag gestures.
 */
public class PlayView extends FrameLayout {

    /** The slide image; getImageBitmap() is the bitmap on show, or null. */
    public static class PptImageView extends ImageView {
        public PptImageView(Context context) {
            super(context);
            // FIT_CENTER keeps the aspect ratio and centres the image, the same fit that fitSize
            // computes for the image-loaded listeners.
            setScaleType(ScaleType.FIT_CENTER);
        }

        public Bitmap getImageBitmap() {
            Drawable drawable = getDrawable();
            // Gives null when there is no drawable or when it is not a bitmap drawable.
            return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
    }

    /**
     * Compared with MotionEvent coordinates, so it is in pixels, not dp.
     */
    private static final float MIN_FLING_DISTANCE = 80;
    /**
     * The upper bound of the pinch zoom; the lower bound is 1.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Holds the image and the tools added by addToolScale, so scaling and moving this one layer
     * moves them together.
     */
    private final FrameLayout scaleLayer;
    private final PptImageView pptImageView;
    /** Where the tools that do not zoom with the slide (laser, magnifier, spotlight) lie. */
    public final FrameLayout normalToolsContainer;
    /**
     * Added last in the constructor, so it is drawn above the toolbar and the page buttons.
     */
    private final FrameLayout fullscreenToolsContainer;
    private final LinearLayout topToolbar;
    private final TextView prevButton;
    private final TextView nextButton;

    /**
     * Both lists are walked over a copy, so a listener may add or remove listeners while being
     * told without a ConcurrentModificationException.
     */
    private final List<OnPlayViewEventListener> playViewEventListeners = new ArrayList<>();
    private final List<OnPptImageLoadedListener> imageLoadedListeners = new ArrayList<>();
    private OnGestureEventListener gestureEventListener;

    private int loadingImageRes;
    private int endOfPlayingImageRes;
    private String pptImagePath;
    private Size pptSize;
    /**
     * The decoded bitmap's own size; pptSize is that size fitted into the view.
     */
    private Size originalPptImageSize;
    private boolean enableZoom;
    private boolean portMode = true;
    /**
     * The current zoom, kept between 1 and MAX_SCALE by onScale and reset to 1 by resetZoom.
     */
    private float scale = 1f;
    private boolean fullscreen;
    /**
     * The visibility callers asked for, kept apart from the actual visibility, so leaving
     * fullscreen restores their choice.
     */
    private boolean topToolbarVisible = true;
    private boolean pageButtonsVisible = true;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PlayView(Context context) {
        this(context, null);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleLayer = new FrameLayout(context);
        pptImageView = new PptImageView(context);
        // The order of the addView calls sets the drawing order; each view added later lies on top
        // and gets touches first.
        scaleLayer.addView(pptImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scaleLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        normalToolsContainer = new FrameLayout(context);
        addView(normalToolsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topToolbar = new LinearLayout(context);
        topToolbar.setOrientation(LinearLayout.HORIZONTAL);
        // Starts at the top right; placeTopToolbar changes its gravity and margin when the
        // orientation mode changes.
        addView(topToolbar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // pageButton adds each button to this view, so the buttons lie above the toolbar and below
        // the fullscreen container.
        prevButton = pageButton(context, "<", Gravity.START | Gravity.CENTER_VERTICAL);
        nextButton = pageButton(context, ">", Gravity.END | Gravity.CENTER_VERTICAL);
        fullscreenToolsContainer = new FrameLayout(context);
        addView(fullscreenToolsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnPlayViewEventListener listener : new ArrayList<>(playViewEventListeners)) {
                    listener.onSwitchToPreviousPage(PlayView.this);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnPlayViewEventListener listener : new ArrayList<>(playViewEventListeners)) {
                    listener.onSwitchToNextPage(PlayView.this);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture;
                // without it, onTouchEvent would return false on down and no scroll or fling would
                // arrive.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap counts as handled only if the listener consumes it; the coordinates are
                // local to this view.
                return gestureEventListener != null
                        && gestureEventListener.onTab(new OnTabListener.TabEventInfo(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only works while zoomed and with one finger, so a pinch's two-finger
                // moves do not also pan.
                if (scale <= 1f || e2.getPointerCount() > 1) {
                    return false;
                }
                // distanceX is the previous position minus the current one, so subtracting it
                // moves the layer with the finger. A 10 px move to the right gives distanceX -10
                // and a translation of +10, and the listener gets the same +10.
                scaleLayer.setTranslationX(scaleLayer.getTranslationX() - distanceX);
                scaleLayer.setTranslationY(scaleLayer.getTranslationY() - distanceY);
                if (gestureEventListener != null) {
                    gestureEventListener.onViewMove(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Page swipes count only when unzoomed, where a drag does not pan; e1 is checked
                // because the detector can pass null.
                if (e1 == null || scale > 1f || gestureEventListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // A swipe must cover at least 80 px and be more horizontal than vertical. dx -120
                // with dy 40 is a left slide, while dx 60 is ignored.
                if (Math.abs(dx) < MIN_FLING_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    gestureEventListener.onSlidingLeft();
                } else {
                    gestureEventListener.onSlidingRight();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is recomputed as the step actually applied, so the listener follows
                // the view. At scale 3.5 a factor of 1.5 would give 5.25, which is clamped to 4,
                // so the listener gets 4 / 3.5 ≈ 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                applyScale();
                if (gestureEventListener != null) {
                    gestureEventListener.onViewScale(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The clamp keeps scale at 1 or above, so this runs when a pinch ends fully zoomed
                // out, and it clears any pan offset left behind.
                if (scale <= 1f) {
                    resetZoom();
                }
                if (gestureEventListener != null) {
                    gestureEventListener.onViewScaleEnd(scale);
                }
            }
        });
    }

    private TextView pageButton(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(24);
        button.setPadding(24, 24, 24, 24);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (enableZoom) {
            // The pinch detector sees events only while zoom is enabled.
            handled = scaleDetector.onTouchEvent(event);
        }
        // During a pinch the gesture detector is skipped, so two-finger movement is not also read
        // as a scroll or fling.
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        // Events that neither detector handles fall back to FrameLayout's own handling.
        return handled || super.onTouchEvent(event);
    }

    private void applyScale() {
        scaleLayer.setScaleX(scale);
        scaleLayer.setScaleY(scale);
    }

    // ---------------- images ----------------

    public void setLoadingPlaceholderImage(int resId) {
        loadingImageRes = resId;
    }

    public void setEndOfPlayingImage(int resId) {
        endOfPlayingImageRes = resId;
    }

    public void showLoadingImage() {
        // Clearing the path makes reloadPptImage, and any reload notice still pending, skip this
        // view. The old sizes stay set.
        pptImagePath = null;
        if (loadingImageRes != 0) {
            pptImageView.setImageResource(loadingImageRes);
        } else {
            pptImageView.setImageDrawable(null);
        }
    }

    public void showEndOfPlayingImage() {
        pptImagePath = null;
        // Without an end image set, the previous slide stays on screen even though its path is
        // cleared.
        if (endOfPlayingImageRes != 0) {
            pptImageView.setImageResource(endOfPlayingImageRes);
        }
    }

    /**
     * Shows the slide image in that file; an unreadable file shows the loading image. The image
     * loaded listeners get the size it takes on screen.
     */
    public void setPptImage(String path) {
        if (TextUtils.isEmpty(path)) {
            showLoadingImage();
            return;
        }
        // decodeFile returns null when the file is missing or cannot be decoded, and it decodes
        // the image at full resolution.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            showLoadingImage();
            return;
        }
        pptImagePath = path;
        pptImageView.setImageBitmap(bitmap);
        // Recorded before the listeners are told, because notifyImageLoaded fits this size into
        // the view.
        originalPptImageSize = new Size(bitmap.getWidth(), bitmap.getHeight());
        notifyImageLoaded();
    }

    /**
     * Shows the current slide image again, e.g. after the view moved to another container.
     */
    public void reloadPptImage(boolean resetZoom) {
        if (resetZoom) {
            resetZoom();
        }
        // The path is captured now and compared later. If another image, or the loading image,
        // replaced this one in the meantime, the notice is dropped.
        final String path = pptImagePath;
        if (path == null) {
            return;
        }
        // post moves the notice to a later turn of the UI thread, so it is computed with the
        // view's size at that time rather than at the call.
        post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(pptImagePath)) {
                    notifyImageLoaded();
                }
            }
        });
    }

    private void notifyImageLoaded() {
        // pptSize is recomputed on each notice from the view's current width and height, so it
        // follows size changes.
        pptSize = fitSize(originalPptImageSize, getWidth(), getHeight());
        for (OnPptImageLoadedListener listener : new ArrayList<>(imageLoadedListeners)) {
            listener.onPptImageLoaded(this, pptSize);
        }
    }

    /** The image size fitted into the view, keeping its aspect; the image's own size before layout. */
    static Size fitSize(Size image, int viewWidth, int viewHeight) {
        // Null before any image has been decoded.
        if (image == null) {
            return null;
        }
        // Before layout the view's width and height are 0, so the image's own size is returned
        // unchanged.
        if (viewWidth <= 0 || viewHeight <= 0 || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return new Size(image.getWidth(), image.getHeight());
        }
        // The smaller ratio makes the image fit both ways. A 1600x900 image in a 1080x1920 view
        // has ratios 0.675 and 2.13, so it becomes 1080x608 (900 × 0.675 = 607.5, rounded).
        float ratio = Math.min(viewWidth / (float) image.getWidth(), viewHeight / (float) image.getHeight());
        return new Size(Math.round(image.getWidth() * ratio), Math.round(image.getHeight() * ratio));
    }

    public PptImageView getPptImageView() {
        return pptImageView;
    }

    /** The slide's size on screen, or null before an image is shown. */
    public Size getPptSize() {
        return pptSize;
    }

    public Size getOriginalPptImageSize() {
        return originalPptImageSize;
    }

    // ---------------- tools ----------------

    /** Lays a tool over the whole view; it gets the touches while it is there. */
    public void addTool(View tool) {
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the tool is detached from its old parent first.
        if (tool.getParent() != null) {
            ((ViewGroup) tool.getParent()).removeView(tool);
        }
        // This container lies above the scale layer, so tools here neither zoom nor pan with the
        // slide.
        normalToolsContainer.addView(tool, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeTool(View tool) {
        normalToolsContainer.removeView(tool);
    }

    /** Lays a tool over the slide that zooms with it, centred, with the given size. */
    public void addToolScale(View tool, ViewGroup.LayoutParams params) {
        if (tool.getParent() != null) {
            ((ViewGroup) tool.getParent()).removeView(tool);
        }
        // Only the given width and height are used; margins and gravity are replaced by centring
        // in the scale layer.
        LayoutParams lp = new LayoutParams(params.width, params.height, Gravity.CENTER);
        scaleLayer.addView(tool, lp);
    }

    public void removeToolScale(View tool) {
        scaleLayer.removeView(tool);
    }

    /** Lays a tool over everything, toolbar and page buttons included (the blackboard). */
    public void addToolFullscreen(View tool) {
        if (tool.getParent() != null) {
            ((ViewGroup) tool.getParent()).removeView(tool);
        }
        fullscreenToolsContainer.addView(tool, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeToolFullscreen(View tool) {
        fullscreenToolsContainer.removeView(tool);
    }

    /** Hides the slide's toolbar and page buttons until exitFullScreenMode(). */
    public void enterFullscreenMode() {
        fullscreen = true;
        // Any zoom is dropped on entering fullscreen.
        resetZoom();
        topToolbar.setVisibility(GONE);
        prevButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
    }

    public void exitFullScreenMode() {
        fullscreen = false;
        // Restores the visibility last requested through the setters, which fullscreen mode only
        // hid.
        topToolbar.setVisibility(topToolbarVisible ? VISIBLE : GONE);
        prevButton.setVisibility(pageButtonsVisible ? VISIBLE : GONE);
        nextButton.setVisibility(pageButtonsVisible ? VISIBLE : GONE);
    }

    public boolean isFullscreenMode() {
        return fullscreen;
    }

    // ---------------- zoom and modes ----------------

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
        // Turning zoom off also returns the slide to scale 1 with no pan.
        if (!enableZoom) {
            resetZoom();
        }
    }

    public boolean isEnableZoom() {
        return enableZoom;
    }

    public void resetZoom() {
        scale = 1f;
        applyScale();
        scaleLayer.setTranslationX(0);
        scaleLayer.setTranslationY(0);
    }

    /** Local play keeps no zoom on the PC side, so only the view is reset. */
    public void resetZoomForLocal() {
        resetZoom();
    }

    public void setPortMode() {
        portMode = true;
        placeTopToolbar();
    }

    public void setLandMode() {
        portMode = false;
        placeTopToolbar();
    }

    /**
     * At the top right; in landscape (shown while a tool is open) below the host's title row, which
     * lies over the view's top, and in the middle, clear of the tool's panels at the sides.
     */
    private void placeTopToolbar() {
        LayoutParams lp = (LayoutParams) topToolbar.getLayoutParams();
        lp.gravity = Gravity.TOP | (portMode ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        // In portrait the margin is 0; in landscape it is the title height taken from the app's
        // resources.
        lp.topMargin = portMode ? 0 : getResources().getDimensionPixelSize(R.dimen.global_titleview_height);
        topToolbar.setLayoutParams(lp);
    }

    public boolean isPortMode() {
        return portMode;
    }

    public void setTopToolbarVisible(boolean visible) {
        topToolbarVisible = visible;
        // While in fullscreen only the request is stored; exitFullScreenMode applies it.
        if (!fullscreen) {
            topToolbar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setPageNavigateButtonsVisible(boolean visible) {
        pageButtonsVisible = visible;
        if (!fullscreen) {
            prevButton.setVisibility(visible ? VISIBLE : GONE);
            nextButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void addTopToolbarItem(View item) {
        // Detached from any old parent first, for the same single-parent reason as in addTool.
        if (item.getParent() != null) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        topToolbar.addView(item);
    }

    public void removeAllTopToolbarItem() {
        topToolbar.removeAllViews();
    }

    // ---------------- listeners ----------------

    public void addOnPlayViewEventListener(OnPlayViewEventListener listener) {
        // A listener added twice is kept once, so it is told once per click.
        if (!playViewEventListeners.contains(listener)) {
            playViewEventListeners.add(listener);
        }
    }

    public void addOnPptImageLoadedListener(OnPptImageLoadedListener listener) {
        if (!imageLoadedListeners.contains(listener)) {
            imageLoadedListeners.add(listener);
        }
    }

    public void removeOnPptImageLoadedListener(OnPptImageLoadedListener listener) {
        imageLoadedListeners.remove(listener);
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        // There is a single gesture listener, and setting a new one replaces it; null clears it,
        // since every use checks for null.
        gestureEventListener = listener;
    }
}
