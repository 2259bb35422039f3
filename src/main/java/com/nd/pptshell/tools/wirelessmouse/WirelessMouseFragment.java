/*
 * Turns the phone screen into a wireless mouse. The fragment inflates a touchpad, left and right
 * buttons and scroll-up and scroll-down buttons, and hands their touches and clicks to a
 * GesturePresenter. That presenter is built in the constructor with this fragment as its view and
 * reads back the vibrate flag, the left-button state and the ripple container through the IView
 * methods. The vibrate setting lives in the default SharedPreferences. Call setOrientation and
 * setSendListener before the view is created. The presenter is opened in onViewCreated and closed
 * on back press and in onDestroy.
 */
package com.nd.pptshell.tools.wirelessmouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.ppt.guide.ViewGuide;
import com.nd.pptshell.R;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.Log;

public class WirelessMouseFragment extends Fragment implements IGestureContact.IView {

    private final String TAG = WirelessMouseFragment.class.getSimpleName();

    private Context mContext;
    private IGestureContact.IPresenter mPresenter;
    private OnSendListener mListener;

    private View                  contentView;

    private TitleBar titleBar;
    /**
     * Preference key for the vibrate toggle; a missing value reads as true.
     */
    private static String SP_KEY_WIRELESS_MOUSE_VIBRATE = "sp_key_wireless_mouse_vibrate";
    /** 是否震动 */
    private boolean               isVibrate;
    /** 水波纹的容器 */
    private FrameLayout           flContainer;
    private RelativeLayout        rlTouchPad;
    private LinearLayout          btnLeft;
    private LinearLayout          btnRight;
    private LinearLayout          btnScrollUp;
    private LinearLayout          btnScrollDown;

    /**
     * True from the left button's ACTION_DOWN until its ACTION_UP; the presenter can read and
     * overwrite it through getLeftBtnStatus and setLeftBtnStatus.
     */
    private boolean leftBtnPressed = false;
    /**
     * A Configuration orientation value supplied by setOrientation; it stays 0 if never set, and
     * then no orientation check below matches portrait.
     */
    private int mOrientation;

    public WirelessMouseFragment() {
        // The presenter exists before onAttach, so mContext is still null at this point.
        mPresenter = new GesturePresenter(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_wireless_mouse, container, false);

        // SharedPreferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Loaded on every view creation, so a recreated view picks up the last committed toggle.
        isVibrate = sp.getBoolean(SP_KEY_WIRELESS_MOUSE_VIBRATE, true);

        titleBar = (TitleBar) contentView.findViewById(R.id.titlebar_wireless_mouse);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showRightButton(true);
        titleBar.getImageButton().setVisibility(View.GONE);

        // 震动按钮
        titleBar.showPlayButton(true);
        titleBar.setPlayButtonIconBackground(R.drawable.bg_vibrate_pressed);
        // The icon shows the loaded state before any click.
        if (isVibrate) {
            titleBar.setPlayButtonIcon(R.drawable.icon_cellphone_vibrate_pressed);
        } else {
            titleBar.setPlayButtonIcon(R.drawable.icon_cellphone_vibrate_normal);
        }

        titleBar.setPlayButtonListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Flips the flag, updates the icon, saves the value and reports it to analytics,
                // in that order.
                isVibrate = !isVibrate;
                if(isVibrate) {
                    titleBar.setPlayButtonIcon(R.drawable.icon_cellphone_vibrate_pressed);
                } else {
                    titleBar.setPlayButtonIcon(R.drawable.icon_cellphone_vibrate_normal);
                }

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(SP_KEY_WIRELESS_MOUSE_VIBRATE, isVibrate);
                // commit writes synchronously on the UI thread; its boolean result is ignored.
                editor.commit();

                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseVibrate(isVibrate);
            }
        });

        titleBar.setTitle(getActivity().getString(R.string.wireless_mouse_title));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // The presenter is closed before the activity finishes, and onDestroy calls
                // wirelessMouseClose again.
                mPresenter.wirelessMouseClose();
                getActivity().finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        flContainer = (FrameLayout) contentView.findViewById(R.id.fl_waterwave_container);

        rlTouchPad = (RelativeLayout) contentView.findViewById(R.id.rl_touchpad);
        rlTouchPad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The presenter's return value decides whether the pad consumes the touch stream
                // and keeps receiving its later events.
                return mPresenter.handleGestureOnPad(event);
            }
        });

        btnLeft = (LinearLayout) contentView.findViewById(R.id.ll_left_mouse);
        btnLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with 0xff drops the pointer-index bits, giving the same value as
                // getActionMasked.
                switch (event.getAction() & 0xff) {
                    case MotionEvent.ACTION_DOWN:
                        leftBtnPressed = true;
                        mPresenter.performVibrate();
                        Log.i("btnLeft ACTION_DOWN", "leftBtnPressed " + leftBtnPressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        // While the presenter reports pad status 1, releasing the left button
                        // sends a left-up event at once; mListener is used without a null check
                        // here.
                        if (mPresenter.getPadStatus() == 1) {
                            mListener.sendLeftUpEvent();
                            android.util.Log.i("btnLeft ACTION_UP", "LeftUp Event: status " + mPresenter.getPadStatus());
                        }
                        leftBtnPressed = false;
                        Log.i("btnLeft ACTION_UP", "leftBtnPressed " + leftBtnPressed + "  " + mPresenter.getPadStatus());
                        // 分析
                        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseBtn(0);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after ACTION_UP, and leftBtnPressed is already false by then.
                return false;
            }

        });
        // 单击
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In pad status 1 the left-up was already sent on release, so the click only
                // resets the pad status instead of producing a left click.
                if (mPresenter.getPadStatus() == 1) {
                    mPresenter.resetPadStatus();
                } else {
                    mPresenter.handleGestureOnLeftBtn();
                }
            }
        });

        btnRight = (LinearLayout) contentView.findViewById(R.id.ll_right_mouse);
        btnRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Right, scroll-up and scroll-down only vibrate on press and leave the click to
                // their OnClickListener.
                switch (event.getAction() & 0xff) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.performVibrate();
                        break;
                }
                return false;
            }

        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics button indices are 0 left, 1 right, 2 scroll up and 3 scroll down.
                mPresenter.rightBtnSingleClick();
                // 分析
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseBtn(1);
            }
        });

        btnScrollUp = (LinearLayout) contentView.findViewById(R.id.ll_scroll_up);
        btnScrollUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & 0xff) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.performVibrate();
                        break;
                }
                return false;
            }
        });

        btnScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单击
                mPresenter.scrollUpSingleClick();
                // 分析
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseBtn(2);
            }
        });

        btnScrollDown = (LinearLayout) contentView.findViewById(R.id.ll_scroll_down);
        btnScrollDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & 0xff) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.performVibrate();
                        break;
                }
                return false;
            }
        });

        btnScrollDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单击
                mPresenter.scrollDownSingleClick();
                // 分析
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseBtn(3);
            }
        });

        // Runs after flContainer is assigned, so getEffectContainer returns the inflated ripple
        // container during this call.
        mPresenter.initWaterWave();

        // The guide shows only when the device orientation matches the one set through
        // setOrientation. For example, with a landscape setting on a portrait device it waits
        // until onConfigurationChanged reports landscape.
        if(getResources().getConfiguration().orientation == mOrientation) {
            ViewGuide.showWirelessMouseGuide(mContext, (ViewGroup)getActivity().getWindow().getDecorView(), titleBar.getPlayButonView());
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the orientation set from outside, not the current configuration, to decide whether
        // the title bar draws its own status-bar area.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.showInlineStatusBar(true);
        } else {
            titleBar.showInlineStatusBar(false);
        }

        // Opened only after the view and listeners exist, so gestures can be handled as soon as
        // the session starts.
        mPresenter.wirelessMouseOpen();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Each rotation into the set orientation calls the guide again.
        if(newConfig.orientation == mOrientation) {
            ViewGuide.showWirelessMouseGuide(mContext, (ViewGroup)getActivity().getWindow().getDecorView(), titleBar.getPlayButonView());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The session is closed before the fragment is torn down, whether or not the back button
        // already closed it.
        mPresenter.wirelessMouseClose();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Context getLocalContext() {
        return mContext;
    }

    @Override
    public boolean getVibrateStatus() {
        // Read by the presenter, presumably before vibrating; the value follows the title-bar
        // toggle at once.
        return isVibrate;
    }

    public void setSendListener(OnSendListener listener) {
        // The same listener is kept here for the left-up shortcut and passed to the presenter for
        // all other events.
        mListener = listener;
        mPresenter.setSendListener(listener);
    }

    @Override
    public FrameLayout getEffectContainer() {
        return flContainer;
    }

    @Override
    public boolean getLeftBtnStatus() {
        return leftBtnPressed;
    }

    @Override
    public void setLeftBtnStatus(boolean status) {
        this.leftBtnPressed = status;
    }

    public void openWirelessMouse() {
        // Lets the host reopen the presenter's session without recreating the view.
        mPresenter.wirelessMouseOpen();
    }

    public void setOrientation(int orientation) {
        // Must be set before onCreateView and onViewCreated, which read it once; later changes
        // only affect onConfigurationChanged.
        this.mOrientation = orientation;
    }

}
