/*
 * Loads the current user's level account and renders it in one of two forms: a level badge with
 * digit images in a LinearLayout, or an avatar-frame background on a RelativeLayout. Both methods
 * send the same query (limit 20, bizid set to the user id). The request runs on the io scheduler
 * and is delivered on the main thread, so the callbacks can touch views. Only the first account
 * item's level is used. When the schedule flag is off, there is no user, the request fails, the
 * list is empty or the level is not positive, both methods fall back: the badge is hidden and the
 * frame gets img_icon_bg.
 */
package com.nd.pptshell.experience.domain.business.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.pptshell.experience.R;
import com.nd.pptshell.experience.data.bean.AccountItemBean;
import com.nd.pptshell.experience.data.bean.LevelAccountBean;
import com.nd.pptshell.experience.data.bean.QueryAccountParamBean;
import com.nd.pptshell.experience.data.dao.IUserLevelPrivilegeDao;
import com.nd.pptshell.experience.data.factory.UserTaskDaoFactory;
import com.nd.pptshell.experience.domain.business.IUserLevelPrivilegeBusiness;
import com.nd.pptshell.experience.domain.common.UserTaskConfig;
import com.nd.pptshell.experience.domain.common.UserTaskConstant;
import com.nd.pptshell.experience.util.CollectionUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述：用户等级相关的业务处理
 *
 */
public class UserLevelPrivilegeBusiness implements IUserLevelPrivilegeBusiness {

    /**
     * Log tag for every message in this class. It is longer than Log's usual tag limit, which is
     * why each logging method suppresses LongLogTag.
     */
    private final String TAG = "UserLevelPrivilegeBusiness";

    public UserLevelPrivilegeBusiness() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Chooses the badge background from the tens digit of the level and draws the tens and ones
     * digits as images inside the layout. Nothing is shown until onNext runs on the main thread.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void showLevelAndBadge(final Context context, final LinearLayout linearLayout) {

        // A null layout returns before any request is made.
        if (linearLayout == null)
            return;

        final CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // With the flag off or no logged-in user, the badge is hidden and no request is sent.
        if (!UserTaskConfig.isIsSchedule() || currentUser == null) {
            Log.i(TAG, "showLevelAndBadge onNext linearLayout GONE isIsSchedule(): false");
            linearLayout.setVisibility(View.GONE);
            return;
        }

        long bizid = currentUser.getUserId();

        QueryAccountParamBean queryAccountParamBean = new QueryAccountParamBean();
        // Up to 20 items may come back, but only item 0 is read below.
        queryAccountParamBean.set$limit(20);
        queryAccountParamBean.setBizid(String.valueOf(bizid));

        IUserLevelPrivilegeDao userLevelPrivilegeDao = UserTaskDaoFactory.getInstance().getUserLevelPrivilegeDao();
        userLevelPrivilegeDao.getUserLevelAccount(queryAccountParamBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LevelAccountBean>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "showLevelAndBadge onError", e);
                        linearLayout.setVisibility(View.GONE);
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onNext(LevelAccountBean levelAccountBean) {
                        Log.i(TAG, "showLevelAndBadge onNext");
                        // An empty or absent item list hides the badge. levelAccountBean itself is
                        // dereferenced without a check.
                        if (CollectionUtils.isEmpty(levelAccountBean.getAccountItemBeans())) {
                            linearLayout.setVisibility(View.GONE);
                        } else {
                            AccountItemBean accountItemBean = levelAccountBean.getAccountItemBeans().get(0);
                            int levelRs = accountItemBean.getLevel();
                            Log.i(TAG, "showLevelAndBadge onNext level rs: " + levelRs);
                            if (levelRs <= 0) {
                                linearLayout.setVisibility(View.GONE);
                            } else {

                                //获取数字等级
                                int levelStrLen = String.valueOf(levelRs).length();
                                // Splits the level into digits. Level 37 gives length 2, tens 3
                                // and ones 7. Level 5 gives tens 0 and ones 5. A level of 100 or
                                // more keeps tens at -1 and ones at 0.
                                int tenDigitNum = -1;
                                int singleDigitNum = 0;
                                if (levelStrLen == 1) {
                                    tenDigitNum = 0;
                                    singleDigitNum = levelRs;
                                } else if (levelStrLen == 2) {
                                    tenDigitNum = levelRs / 10;
                                    singleDigitNum = levelRs % 10;
                                }

                                Log.i(TAG, "showLevelAndBadge onNext level: " + tenDigitNum + singleDigitNum);

                                //十位数大于等于6时隐藏等级徽章

                                if (tenDigitNum >= 0 && tenDigitNum < 6) {
                                    // Runs only for a tens digit of 0 through 5, so levels 1 to 59
                                    // use the LEVEL_ICON entry at that position; level 37 uses
                                    // index 3. For levels 60 and up the layout is hidden, yet the
                                    // digit views below are still inflated.
                                    linearLayout.setBackgroundResource(UserTaskConstant.LEVEL_ICON.values()[tenDigitNum].getIconResId());
                                    // Clears the digit views from an earlier call so repeated
                                    // calls do not stack them. This happens only in the visible
                                    // branch.
                                    linearLayout.removeAllViews();
                                    linearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                }

                                //绘制数字

                                LayoutInflater inflater = LayoutInflater.from(context);
                                // With attachToRoot true, inflate returns linearLayout itself, so
                                // the lookups below search the whole layout.
                                View inflate = inflater.inflate(R.layout.layout_account_level_number, linearLayout, true);

                                ImageView ivTenDigitNum = (ImageView) inflate.findViewById(R.id_2.tv_slidingmenu_user_lv_ten_digit_no);
                                ImageView ivSingleDigitNum = (ImageView) inflate.findViewById(R.id_2.tv_slidingmenu_user_lv_single_digit_no);

                                // The tens image appears only for tens 1 to 9. Level 7 gives tens
                                // 0 and shows one digit. A level of 100 or more gives -1 and hides
                                // it.
                                if (tenDigitNum > 0 && tenDigitNum < 10) {
                                    ivTenDigitNum.setVisibility(View.VISIBLE);
                                    ivTenDigitNum.setImageResource(UserTaskConstant.LEVEL_NO_ICON.values()[tenDigitNum].getIconResId());
                                } else {
                                    ivTenDigitNum.setVisibility(View.GONE);
                                }

                                // The split above always leaves ones within 0 to 9, so this branch
                                // always shows the ones image. LEVEL_NO_ICON is indexed by the
                                // digit.
                                if (singleDigitNum >= 0 && singleDigitNum < 10) {
                                    ivSingleDigitNum.setVisibility(View.VISIBLE);
                                    ivSingleDigitNum.setImageResource(UserTaskConstant.LEVEL_NO_ICON.values()[singleDigitNum].getIconResId());
                                } else
                                    ivSingleDigitNum.setVisibility(View.GONE);
                            }

                        }
                    }
                });

    }

    /**
     * Sets the avatar frame background from the tens digit of the level, falling back to
     * img_icon_bg.
     */
    @Override
    public void showHeadFrame(Context context, final RelativeLayout ivCardTagFrame) {

        // A null frame returns before any request is made.
        if (ivCardTagFrame == null)
            return;

        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // With the flag off or no user, the default background is set right away and no request is
        // sent.
        if (!UserTaskConfig.isIsSchedule() || currentUser == null) {
            ivCardTagFrame.setBackgroundResource(R.drawable.img_icon_bg);
            return;
        }

        long bizid = currentUser.getUserId();

        QueryAccountParamBean queryAccountParamBean = new QueryAccountParamBean();
        queryAccountParamBean.set$limit(20);
        queryAccountParamBean.setBizid(String.valueOf(bizid));

        IUserLevelPrivilegeDao userLevelPrivilegeDao = UserTaskDaoFactory.getInstance().getUserLevelPrivilegeDao();
        userLevelPrivilegeDao.getUserLevelAccount(queryAccountParamBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LevelAccountBean>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, ";onError", e);
                        // A failed request leaves the default background.
                        ivCardTagFrame.setBackgroundResource(R.drawable.img_icon_bg);
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onNext(LevelAccountBean levelAccountBean) {
                        Log.i(TAG, "onNext");
                        // An empty or absent item list gives the default background. Only item 0
                        // is used otherwise.
                        if (CollectionUtils.isEmpty(levelAccountBean.getAccountItemBeans())) {
                            ivCardTagFrame.setBackgroundResource(R.drawable.img_icon_bg);
                        } else {
                            AccountItemBean accountItemBean = levelAccountBean.getAccountItemBeans().get(0);
                            int levelRs = accountItemBean.getLevel();
                            // A level of zero or below gives the default background.
                            if (levelRs <= 0) {
                                ivCardTagFrame.setBackgroundResource(R.drawable.img_icon_bg);
                            } else {

                                //获取数字等级
                                int levelStrLen = String.valueOf(levelRs).length();
                                // Only the tens digit matters here. Level 8 gives 0 and level 42
                                // gives 4. Three or more digits leave -1.
                                int tenDigitNum = -1;
                                if (levelStrLen == 1) {
                                    tenDigitNum = 0;

                                } else if (levelStrLen == 2) {
                                    tenDigitNum = levelRs / 10;
                                }

                                // Tens digits 0 to 5 pick the AVATAR_FRAME_ICON entry at that
                                // position; level 42 uses index 4. Level 75 or 120 falls to the
                                // default background.
                                if (tenDigitNum >= 0 && tenDigitNum < 6) {
                                    ivCardTagFrame.setBackgroundResource(UserTaskConstant.AVATAR_FRAME_ICON.values()[tenDigitNum].getIconResId());
                                } else {
                                    ivCardTagFrame.setBackgroundResource(R.drawable.img_icon_bg);
                                }
                            }

                        }
                    }
                });
    }
}
