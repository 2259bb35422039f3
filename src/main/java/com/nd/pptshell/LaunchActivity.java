/*
 * Splash screen that stops AppService, records whether this is the app's first run in
 * ConstantUtils.firstLaunch, and logs any "externAppParam" extra. It then fades in the launch view
 * over two seconds. When the fade ends it opens GuideActivity on a first run and MainNewActivity
 * otherwise, and finishes itself either way. onDestroy cancels a fade that is still running. The
 * AppGuideFragment listener's onEnd also leads to the main screen.
 */
package com.nd.pptshell;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.nd.pptshell.fragment.AppGuideFragment;
import com.nd.pptshell.guide.GuideActivity;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PreferenceUtil;

public class LaunchActivity extends BaseActivity
                            implements AppGuideFragment.MyListener{

    private static final String Tag = "LaunchActivity";

    private Handler mHandler = new Handler();
    private AppGuideFragment mFragment;
    private View mImageView;
    private ObjectAnimator animation;

    /**
     * 进入APP
     */
    private void enterApp() {
        Intent i = new Intent(mContext, MainNewActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * 进入GuiderApp
     */
    private void enterGuider() {
        Intent i = new Intent(mContext, GuideActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * 是否第一次运行
     *
     * @return true 第一次运行 false 不是第一次运行
     */
    private boolean isFirstLaunch() {
        // The key defaults to true when absent, so the first call returns true and at once stores
        // false; every later launch reads false.
        boolean isFirstLaunch = PreferenceUtil.getValue(mContext, "is_first_launch", true);
        if (isFirstLaunch) {
            PreferenceUtil.setValue(mContext, "is_first_launch", false);
        }
        return isFirstLaunch;
    }

    private void launchFlash() {
        mImageView = findViewById(R.id.launch_content);
        startLaunchAnimation();
    }

    private void startLaunchAnimation() {
        mImageView.setVisibility(View.VISIBLE);
        // Fades the launch view from 20% to full opacity over 2000 ms; navigation waits for the
        // end of the fade.
        animation = ObjectAnimator.ofFloat(mImageView, "alpha", 0.2f, 1.0f);
        animation.setDuration(2000L);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onAnimationEnd(Animator animation) {

                // isDestroyed exists only from API 17, so on older devices this check is skipped
                // and only the isFinishing test in tryFirstLaunch guards navigation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }

                tryFirstLaunch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animation.start();
    }

    private void tryFirstLaunch() {
        // Skips navigation when the activity is already finishing, so the next screen is not
        // started a second time.
        if (!isFinishing()) {
            if (ConstantUtils.firstLaunch) {
                enterGuider();
            } else {
                enterApp();
            }
        }
    }

    private void tryLogin() {
        Intent intent = getIntent();
        if (intent != null) {
            String param = intent.getStringExtra("externAppParam");
            Log.i(Tag, "tryLogin:" + param);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppService is stopped on every launch before the UI is set up.
        stopService(new Intent(LaunchActivity.this, AppService.class));

        setContentView(R.layout.activity_launch);
        // Set before the fade starts because tryFirstLaunch reads this shared flag when the
        // animation ends; the read also clears the stored preference.
        ConstantUtils.firstLaunch = isFirstLaunch();
        tryLogin();
        launchFlash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a fade that is still running when the activity is torn down.
        if (animation != null && animation.isStarted()) {
            animation.cancel();
        }
    }

    @Override
    public void onEnd() {
        // When the guide fragment reports its end, the main screen opens and this activity
        // finishes.
        enterApp();
    }

    @Override
    public void onPageChanged(int position) {
        Log.i(Tag, "onPageChanged--->" + position);
    }
}
