package com.nd.pptshell.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * A picture with a delete mark in its corner. The picture (R.id.imageView) and the mark
 * (R.id.view_delete) sit two levels below this view, so a click listener finds this view from
 * either through getParent().getParent().
 */
public class DeletebleImageView extends FrameLayout {

    private final ImageView imageView;
    private final TextView deleteView;

    public DeletebleImageView(Context context) {
        this(context, null);
    }

    public DeletebleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout container = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setId(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteView = new TextView(context);
        deleteView.setId(R.id.view_delete);
        deleteView.setText("X");
        deleteView.setTextColor(Color.WHITE);
        deleteView.setBackgroundColor(Color.RED);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setPadding(12, 4, 12, 4);
        container.addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** One listener for the picture and the mark; it tells them apart by id. */
    public void setOnClickDeleteListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
        deleteView.setOnClickListener(listener);
    }
}
