package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout whose background is a blurred snapshot of another view, shown over the pictures while
 * the PC has the display minimized.
 */
public class BlurBackgroundView extends RelativeLayout {

    /**
     * The snapshot is drawn this many times smaller and stretched back, which blurs it.
     */
    private static final int SCALE = 8;

    public BlurBackgroundView(Context context) {
        this(context, null);
    }

    public BlurBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the blurred snapshot of the view as this layout's background. A view that is not laid
     * out yet leaves the background as it is.
     */
    public void blurBackgroundView(View view) {
        int width = view.getWidth() / SCALE;
        int height = view.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / SCALE, 1f / SCALE);
        view.draw(canvas);
        BitmapDrawable background = new BitmapDrawable(getResources(), small);
        background.setFilterBitmap(true);
        setBackground(background);
    }
}
