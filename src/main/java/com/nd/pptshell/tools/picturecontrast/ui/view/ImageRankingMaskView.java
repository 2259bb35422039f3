/*
 * Provides a transparent overlay where the user presses one of three medal images and drags it
 * onto one of a set of picture views to rank it. Touching a medal reads its numeric tag as the
 * ranking, loads the matching medal bitmap and sets isRanking, which makes this layout intercept
 * touches and hides the medal row. Later touch events go to an ImageOperatePresenter in ranking
 * mode, and onDraw paints the medal centred under the pointer. When the presenter calls
 * rankingResult, the callback receives the picture index and ranking, and that picture's
 * RankingImageView shows the medal; refreshView brings back the medal row and ends ranking.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageOperatePresenter;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageOperatePresenter;
import com.nd.pptshell.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @描述: 排名遮罩View，按住奖牌拖到图片上进行排名
 */
public class ImageRankingMaskView extends RelativeLayout implements IImageOperatePresenter.IView, View.OnTouchListener {

    private Context mContext;
    private RelativeLayout rlRankingContainer;
    private IImageOperatePresenter.IPresenter mPresenter;
    private ImageView ranking_1, ranking_2, ranking_3;
    /**
     * A local copy of the ranking views; rankingResult uses it to find a picture by index.
     */
    private List<View> rankingViewList = new ArrayList<>();
    private RankingResultCallback rankingResultCallback;
    /**
     * While true, onInterceptTouchEvent takes the touch stream away from the children.
     */
    private boolean isRanking;
    /**
     * The ranking area is sized on the first medal touch, once this view has been laid out and has
     * a real width and height.
     */
    private boolean firstShow = true;
    private Bitmap curMedal;
    /**
     * The bitmap's width, used as the offset on both axes to centre the medal under the pointer.
     */
    private float curMedalSize;
    /**
     * The 1-based ranking from the last medal tag that was digits only; it keeps its old value
     * when a tag isn't.
     */
    private int curRanking;

    public ImageRankingMaskView(Context context) {
        this(context, null);
    }

    public ImageRankingMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageRankingMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPresenter = new ImageOperatePresenter(this);
        mPresenter.setDrawMode(DrawMode.MODE_RANKING);
        isRanking = false;
        initView();
    }

    /**
     * 设置当前是第几张图片
     *
     * @param num 第几张图片
     */
    public void setCurPictureNum(int num) {
        mPresenter.setRankingPicNum(num);
    }

    /**
     * 设置排名区域View集合
     *
     * @param rankingViewList 排名视图集合
     */
    public void setRankingViews(List<View> rankingViewList) {
        this.rankingViewList.clear();
        this.rankingViewList.addAll(rankingViewList);
        // The presenter gets the caller's list here, while the varargs overload passes the
        // internal copy.
        mPresenter.setRankingViews(rankingViewList);
    }

    /**
     * 设置排名区域View集合
     *
     * @param rankingViews 排名视图数组
     */
    public void setRankingViews(View... rankingViews) {
        rankingViewList.clear();
        rankingViewList.addAll(Arrays.asList(rankingViews));
        mPresenter.setRankingViews(rankingViewList);
    }

    /**
     * Returns the presenter's list, not the local copy.
     */
    public List<View> getRankingViewList() {
        return mPresenter.getRankingViews();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.view_ranking_mask_image_collect_show, this, true);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        setLayoutParams(layoutParams);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);

        rlRankingContainer = (RelativeLayout) view.findViewById(R.id.rl_image_collect_ranking_contain);
        ranking_1 = (ImageView) view.findViewById(R.id.iv_image_collect_show_ranking_1);
        ranking_2 = (ImageView) view.findViewById(R.id.iv_image_collect_show_ranking_2);
        ranking_3 = (ImageView) view.findViewById(R.id.iv_image_collect_show_ranking_3);

        ranking_1.setOnTouchListener(this);
        ranking_2.setOnTouchListener(this);
        ranking_3.setOnTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isRanking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mPresenter.doTouchEvent(event);
        // Redraws while the presenter is in any mode other than default, which lets the dragged
        // medal follow the pointer.
        if (mPresenter.getDrawMode() != DrawMode.MODE_DEFAULT) {
            invalidate();
        }
        // Always consumes the event, so the whole gesture stays with this layout.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // If the base draw throws, the error is printed and the medal is skipped for that
            // frame.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (mPresenter.isShowRanking() && curMedal != null && !curMedal.isRecycled()) {
            // For example, a 120-pixel medal with the pointer at (500, 300) is drawn at (440,
            // 240).
            float x = mPresenter.getCurPointerX() - curMedalSize / 2;
            float y = mPresenter.getCurPointerY() - curMedalSize / 2;
            canvas.drawBitmap(curMedal, x, y, null);
        }
    }

    // ============================= 排名事件 =====================================

    private class GestureListener implements GestureDetector.OnGestureListener {
        /**
         * The constructor writes the outer medal fields; onTouch creates one listener per touch
         * event and calls onLongPress on it directly.
         */
        GestureListener(int medalRes) {
            curMedal = BitmapFactory.decodeResource(getResources(), medalRes);
            curMedalSize = curMedal.getWidth();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Starting ranking: this layout now intercepts touches, and the medal row is hidden so
            // only the dragged medal shows.
            isRanking = true;
            rlRankingContainer.setVisibility(GONE);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (firstShow) {
            // The presenter gets the area size once, on the first medal touch.
            mPresenter.setRankingArea(getWidth(), getHeight());
            firstShow = false;
        }
        String s = (String) v.getTag();
        // The tag is cast to String; for example, tag "2" gives curRanking 2 and index 1 in
        // MedalDrawableRes.
        if (TextUtils.isDigitsOnly(s)) {
            curRanking = Integer.valueOf((String) v.getTag());
        }
        Log.d("ImageRankingMaskView", "onTouch tag: " + s + " curRanking： " + curRanking);

        int pos = curRanking - 1;
        // An out-of-range index, such as -1 before any digit tag has been read, skips the start of
        // ranking.
        if (pos >= 0 && pos < Constant.MedalDrawableRes.values().length) {
            GestureListener gestureListener = new GestureListener(Constant.MedalDrawableRes.values()[pos].getRes());
            gestureListener.onLongPress(event);
        }
        // Returning false means the listener doesn't claim the touch for the medal view.
        return false;
    }

    /**
     * 视图重新恢复
     */
    @Override
    public void refreshView() {
        // Puts the medal row back, drops the dragged bitmap so onDraw stops painting it, and stops
        // intercepting.
        rlRankingContainer.setVisibility(VISIBLE);
        curMedal = null;
        isRanking = false;
    }

    @Override
    public float getViewWidth() {
        return 0;
    }

    @Override
    public float getViewHeight() {
        return 0;
    }

    /**
     * 回传排名结果，并在对应图片上显示奖牌
     */
    @Override
    public void rankingResult(int pos) {
        if (rankingResultCallback != null) {
            // The callback runs before the medal is set on the picture, using the ranking from the
            // last medal touched.
            rankingResultCallback.backResult(pos, curRanking);
        }
        // An index past the local list is ignored; each item must contain a RankingImageView with
        // id riv_image_contrast_show_img.
        if (rankingViewList.size() > pos) {
            RankingImageView v = (RankingImageView) rankingViewList.get(pos)
                    .findViewById(R.id.riv_image_contrast_show_img);
            if (v != null) {
                v.setMedal(curRanking);
            }
        }
    }

    /**
     * 设置排名结果回调接口
     */
    public void setRankingResultCallback(RankingResultCallback rankingResultCallback) {
        this.rankingResultCallback = rankingResultCallback;
    }

    @Override
    public void setPresenter(IImageOperatePresenter.IPresenter presenter) {

    }

    /**
     * Receives each confirmed ranking together with the index of the ranked picture.
     */
    public interface RankingResultCallback {
        /**
         * 排名的图片确定后回调
         *
         * @param pos     所在图片下标位置
         * @param ranking 排名
         */
        void backResult(int pos, int ranking);
    }
}
