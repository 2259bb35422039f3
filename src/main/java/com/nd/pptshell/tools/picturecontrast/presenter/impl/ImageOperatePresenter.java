/*
 * Routes mask touches by `drawMode`, which the caller sets through `setDrawMode`. Laser and
 * spotlight touches are scaled to the mask size and sent through TalkWithServer helpers. Ranking
 * touches move a pointer that the view reads back, and a release is hit-tested against the ranking
 * views in screen coordinates. `lightType` and `shapeType` record the last light or shape command
 * sent, for the view to read. `subscribe` and `unsubscribe` do nothing.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageOperatePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the operate masks over the shown pictures. In laser mode the finger's place goes
 * to the PC as a laser point, in spotlight mode as the spotlight's place, both as fractions of the
 * mask (0..1). In ranking mode a dragged medal follows the finger and, when it is let go over one
 * of the ranking views, that view's index goes back to the view as the ranking result.
 */
public class ImageOperatePresenter implements IImageOperatePresenter.IPresenter {

    /**
     * Light on (1) or off (2), circle (1) or rectangle (2), as the spotlight setting bar gives
     * them.
     */
    private static final int LIGHT_OPEN = 1;
    private static final int LIGHT_CLOSE = 2;
    private static final int SHAPE_CIRCLE = 1;

    private final IImageOperatePresenter.IView mView;
    /**
     * In MODE_DEFAULT every touch is ignored.
     */
    private DrawMode drawMode = DrawMode.MODE_DEFAULT;
    private int lightType = LIGHT_OPEN;
    private int shapeType = SHAPE_CIRCLE;

    /**
     * Views tested on release, in index order; their index is the ranking result.
     */
    private final List<View> rankingViews = new ArrayList<>();
    /**
     * 0 means every ranking view counts.
     */
    private int rankingPicNum;
    /**
     * Stays 0 until `setRankingArea`; while either side is 0 the medal is not clamped.
     */
    private int rankingAreaWidth;
    private int rankingAreaHeight;
    /**
     * True from a down or move until the finger is lifted in ranking mode; the view reads it to
     * show the medal.
     */
    private boolean showRanking;

    private float curPointerX;
    private float curPointerY;
    /**
     * Event time of the previous laser sample, used to work out the delay of the next one.
     */
    private long lastMoveTime;

    public ImageOperatePresenter(IImageOperatePresenter.IView view) {
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void openLight() {
        lightType = LIGHT_OPEN;
        // Local state is updated before the command goes out, so the getters match what was sent.
        TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightOpenLight();
    }

    @Override
    public void closeLight() {
        lightType = LIGHT_CLOSE;
        TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightCloseLight();
    }

    @Override
    public void openSpotlight() {
        // Opening the spotlight also resets the local light and shape state to on and circle.
        lightType = LIGHT_OPEN;
        shapeType = SHAPE_CIRCLE;
        TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightOpen();
    }

    @Override
    public void closeSpotlight() {
        // Leaves spotlight touches off by returning to the default mode; `lightType` and
        // `shapeType` keep their last values.
        drawMode = DrawMode.MODE_DEFAULT;
        TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightClose();
    }

    @Override
    public void setRankingPicNum(int size) {
        rankingPicNum = size;
    }

    @Override
    public void setRankingViews(List<View> rankingViews) {
        // Copies the references into this presenter's own list, so later changes to the caller's
        // list do not alter hit-testing.
        this.rankingViews.clear();
        this.rankingViews.addAll(rankingViews);
    }

    @Override
    public List<View> getRankingViews() {
        // Returns the internal list itself; changing it changes what `findRankingView` tests.
        return rankingViews;
    }

    @Override
    public void setRankingArea(int width, int height) {
        rankingAreaWidth = width;
        rankingAreaHeight = height;
    }

    @Override
    public void doTouchEvent(MotionEvent event) {
        // The masked action has the pointer index removed, so a second finger's POINTER_DOWN/UP
        // matches none of the cases below.
        int action = event.getActionMasked();
        switch (drawMode) {
            case MODE_LASER_POINTER:
                doLaserTouch(event, action);
                break;
            case MODE_SPOTLIGHT:
                // Only down and move are sent; lifting the finger sends nothing, so the spotlight
                // stays where it last was.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    setCurPointer(event.getX(), event.getY());
                    // Example: x 540 on a 1080-wide mask is sent as 0.5.
                    TalkWithServer.getInstance().getSendControlSpotLightHelper()
                            .SendSpotlightMove(fraction(curPointerX, mView.getViewWidth()), fraction(curPointerY, mView.getViewHeight()));
                }
                break;
            case MODE_RANKING:
                doRankingTouch(event, action);
                break;
            default:
                break;
        }
    }

    private void doLaserTouch(MotionEvent event, int action) {
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            long now = event.getEventTime();
            // The first sample has delay 0; later ones carry the milliseconds since the previous
            // sample, e.g. 1016 - 1000 = 16.
            int delay = action == MotionEvent.ACTION_DOWN ? 0 : (int) (now - lastMoveTime);
            lastMoveTime = now;
            setCurPointer(event.getX(), event.getY());
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().addCoordinateV2(
                    fraction(curPointerX, mView.getViewWidth()), fraction(curPointerY, mView.getViewHeight()), delay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On release or cancel, the move order goes first and then the end order.
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendMoveOrderV2();
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendEndOrderV2();
        }
    }

    private void doRankingTouch(MotionEvent event, int action) {
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            showRanking = true;
            float x = event.getX();
            float y = event.getY();
            // The medal stays inside the ranking area once it is known.
            if (rankingAreaWidth > 0 && rankingAreaHeight > 0) {
                // Example: with a ranking area 800 wide, x -20 becomes 0 and x 900 becomes 800.
                x = Math.max(0, Math.min(x, rankingAreaWidth));
                y = Math.max(0, Math.min(y, rankingAreaHeight));
            }
            setCurPointer(x, y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            showRanking = false;
            // Raw screen coordinates are used because ranking views are located on screen, not
            // within the mask. A cancel never picks a view.
            int pos = action == MotionEvent.ACTION_UP ? findRankingView((int) event.getRawX(), (int) event.getRawY()) : -1;
            if (pos >= 0) {
                mView.rankingResult(pos);
            }
            // Redrawn on every release, so the medal disappears now that `showRanking` is false.
            mView.refreshView();
        }
    }

    /**
     * The index of the ranking view under the given screen point, or -1. Only the first
     * rankingPicNum views count once that number is set.
     */
    private int findRankingView(int rawX, int rawY) {
        // Example: rankingPicNum 3 with 4 views tests 3; with rankingPicNum 0, all 4 are tested.
        int count = rankingPicNum > 0 ? Math.min(rankingPicNum, rankingViews.size()) : rankingViews.size();
        int[] location = new int[2];
        for (int i = 0; i < count; i++) {
            View view = rankingViews.get(i);
            // Missing or hidden views can never be picked.
            if (view == null || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            view.getLocationOnScreen(location);
            // Rect.contains treats right and bottom as outside; when views overlap, the lowest
            // index wins.
            Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (rect.contains(rawX, rawY)) {
                return i;
            }
        }
        return -1;
    }

    private void setCurPointer(float x, float y) {
        curPointerX = x;
        curPointerY = y;
    }

    /**
     * The place as a fraction of the size, kept within 0..1; 0 while the size is unknown.
     */
    private static float fraction(float value, float size) {
        // Guards against dividing by zero before the view has been measured.
        if (size <= 0) {
            return 0;
        }
        // Example: 1200 on a size of 1080 is clamped to 1.0, and -5 is clamped to 0.
        return Math.max(0f, Math.min(1f, value / size));
    }

    @Override
    public float getCurPointerX() {
        return curPointerX;
    }

    @Override
    public float getCurPointerY() {
        return curPointerY;
    }

    @Override
    public void changeSpotlightShape(int type) {
        // The type is stored and sent as given, without any check against the shape constants.
        shapeType = type;
        TalkWithServer.getInstance().getSendControlSpotLightHelper().SendSpotlightSwitch(type);
    }

    @Override
    public boolean isShowRanking() {
        return showRanking;
    }

    @Override
    public int getShapeType() {
        return shapeType;
    }

    @Override
    public int getLightType() {
        return lightType;
    }

    @Override
    public DrawMode getDrawMode() {
        return drawMode;
    }

    @Override
    public void setDrawMode(DrawMode drawMode) {
        this.drawMode = drawMode;
    }
}
