package com.nd.pptshell.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One slide thumbnail: the image (or a loading image until it comes), its page number, and a
 * border that shows whether it is the selected page.
 */
public class ThumbnailView extends FrameLayout {

    /** Portrait strip under the slide, or the opened drawer's column. */
    public enum PresentType {
        PORTRAIT_HORIZONTAL,
        PORTRAIT_VERTICAL
    }

    private final View container;
    private final ImageView imageView;
    private final ImageView loadingView;
    private final TextView indexView;
    private PresentType presentType = PresentType.PORTRAIT_HORIZONTAL;
    private boolean hasImage;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.thumbnail_view, this);
        container = findViewById(R.id.fl_container);
        imageView = (ImageView) findViewById(R.id.imageview);
        loadingView = (ImageView) findViewById(R.id.iv_loading_view);
        indexView = (TextView) findViewById(R.id.tv_index);
        setPresentType(presentType);
    }

    public void setPresentType(PresentType presentType) {
        this.presentType = presentType;
        container.setBackgroundResource(presentType == PresentType.PORTRAIT_VERTICAL
                ? R.drawable.thumbnail_vertical_border_selector : R.drawable.thumbnail_horizontal_border_selector);
    }

    public PresentType getPresentType() {
        return presentType;
    }

    /** Page number shown on the thumbnail (counted from 1). */
    public void setIndex(int index) {
        indexView.setText(String.valueOf(index));
    }

    public void setLoadingImageResource(int resId) {
        loadingView.setImageResource(resId);
    }

    /** Shows the thumbnail; null brings the loading image back. */
    public void setImageBitmap(Bitmap bitmap) {
        hasImage = bitmap != null;
        imageView.setImageBitmap(bitmap);
        loadingView.setVisibility(hasImage ? GONE : VISIBLE);
    }

    /** Drops the image and shows the loading image until a new one comes. */
    public void showLoadingView() {
        setImageBitmap(null);
    }

    public boolean hasImage() {
        return hasImage;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        container.setSelected(selected);
        indexView.setSelected(selected);
    }
}
