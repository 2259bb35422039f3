package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.R;
import com.nd.pptshell.tools.picturecontrast.common.Constant;

/**
 * A picture tile inflated from one layout: a bottom picture, an optional medal on top, an upload
 * mask with a percentage text and an upload-failed layer. Each public method only changes the
 * content or visibility of one of these parts, so callers control the upload and ranking states by
 * calling show and hide in pairs.
 */
public class RankingImageView extends RelativeLayout {

    private Context mContext;
    private ImageView ivRankingBottomImage;
    private ImageContractLoadingView ivUploadingFlag;
    private ImageView ivRankingMedalImage;
    private RelativeLayout rlUploadingMask;
    private TextView tvUploadingPercent;
    private RelativeLayout rlUploadFailed;

    public RankingImageView(Context context) {
        this(context, null);
    }

    public RankingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.view_image_collect_contain_ranking, this, true);

        ViewGroup.LayoutParams layParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The tile fills its parent.
        setLayoutParams(layParam);

        ivRankingBottomImage = (ImageView) view.findViewById(R.id.iv_ranking_bottom_image);
        ivRankingMedalImage = (ImageView) view.findViewById(R.id.iv_ranking_medal_image);
        ivUploadingFlag = (ImageContractLoadingView) view.findViewById(R.id.iv_image_uploading_flag);
        rlUploadingMask = (RelativeLayout) view.findViewById(R.id.rl_image_uploading_mask);
        tvUploadingPercent = (TextView) view.findViewById(R.id.tv_image_uploading_percent);
        rlUploadFailed = (RelativeLayout) view.findViewById(R.id.rl_image_uploading_failed);

        // 上传中遮罩拦截所有触摸事件
        rlUploadingMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setBottomImageResource(int picRes) {
        ivRankingBottomImage.setImageResource(picRes);
    }

    public void setBottomImageBitmap(Bitmap bitmap) {
        ivRankingBottomImage.setImageBitmap(bitmap);
    }

    public void setBottomImagePath(String path) {
        // Glide loads the picture asynchronously from the path, and dontAnimate makes it appear
        // without a transition.
        Glide.with(getContext())
                .load(path)
                .dontAnimate()
                .into(ivRankingBottomImage);
    }

    public void setIsMedalShow(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        ivRankingMedalImage.setVisibility(visibility);
    }

    @Deprecated
    public void setMedalImageResource(int medalRes) {
        ivRankingMedalImage.setVisibility(VISIBLE);
        ivRankingMedalImage.setImageResource(medalRes);
    }

    @Deprecated
    public void setMedalImageBitmap(Bitmap bitmap) {
        ivRankingMedalImage.setVisibility(VISIBLE);
        ivRankingMedalImage.setImageBitmap(bitmap);
    }

    public void setMedal(int curRanking) {
        // A ranking of 0 or less leaves the medal as it is and does not hide it; ranking n uses
        // the entry at index n - 1 in MedalDrawableRes, so 1 gives the first medal.
        if (curRanking > 0) {
            ivRankingMedalImage.setVisibility(VISIBLE);
            ivRankingMedalImage.setImageResource(Constant.MedalDrawableRes.values()[curRanking - 1].getRes());
        }
    }

    public void setUploadingPercent(String percent) {
        // The text is shown as given, so the caller formats the percentage.
        tvUploadingPercent.setText(percent);
    }

    public void showUploadingView() {
        // While the mask is visible, its touch listener swallows taps meant for the picture below.
        rlUploadingMask.setVisibility(VISIBLE);
    }

    public void hideUploadingView() {
        rlUploadingMask.setVisibility(GONE);
    }

    public void setOnUploadFailedClickListener(OnClickListener onUploadFailedClickListener) {
        // The listener is attached to the failed layer, so it reacts only while showReloadLayout
        // has made that layer visible.
        rlUploadFailed.setOnClickListener(onUploadFailedClickListener);
    }

    public void showReloadLayout() {
        rlUploadFailed.setVisibility(VISIBLE);
    }

    public void hideReloadLayout() {
        rlUploadFailed.setVisibility(GONE);
    }
}
