/*
 * Loads the education sections for the current locale's courseware group and app language on an IO
 * thread, then shows them as a vertical stack of items on the main thread. initData runs from
 * onCreateView after every view field is looked up, and its subscription is kept so onDestroyView
 * can cancel it. showViewStatus switches between the loading, error, empty and success panels.
 * Clicking an item writes the chosen section into static fields on Constant and asks the host
 * CoursewareChapterDirActivity to move to the grade directory.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SectionBean;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.dao.SectionDao;
import com.nd.pptshell.courseware.ui.activity.CoursewareChapterDirActivity;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学段目录
 */

public class CoursewareSectionFragment extends Fragment implements View.OnClickListener {

    /**
     * Built from the runtime class name on each instance; used as the log tag when the settings
     * screen cannot be opened.
     */
    public final String TAG = getClass().getSimpleName();

    private LinearLayout mContainer;
    private View mLoadingView;
    private View mExceptionView;
    private TextView mEmptyTip;
    private TextView mEmptyTip2;
    private Button mExceptionBtn;
    /**
     * Holds the pending section request so it can be cancelled; null before the first load and
     * after onDestroyView.
     */
    private Subscription mSubscription;

    public CoursewareSectionFragment() {
        // Required empty public constructor
    }

    public static CoursewareSectionFragment newInstance() {
        CoursewareSectionFragment fragment = new CoursewareSectionFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the views are released stops a late onNext or onError from updating
        // views of a layout that is being destroyed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_courseware_section, container, false);
        // Every view field must be set before initData runs, because its first step,
        // showViewStatus(LOADING), uses the loading and exception views at once.
        mContainer = (LinearLayout) contentView.findViewById(R.id.ll_section_container);
        mLoadingView = contentView.findViewById(R.id.fl_section_loading);
        mExceptionView = contentView.findViewById(R.id.ll_exception_layout);
        mEmptyTip = (TextView) contentView.findViewById(R.id.tv_exception_empty_tip);
        mEmptyTip2 = (TextView) contentView.findViewById(R.id.tv_exception_empty_tip2);
        mExceptionBtn = (Button) contentView.findViewById(R.id.bt_exception_operate_btn);
        // Opens the wireless settings screen. Showing the NETWORK_ERROR state replaces this
        // listener with one that logs the failure through Log instead of printing it.
        mExceptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // Runs on every view creation, so a recreated view issues a fresh request.
        initData();

        return contentView;
    }


    private void initData() {
        showViewStatus(ViewStatus.LOADING);

        SectionDao dao = new SectionDao();
        // The provider group comes from the current locale state and, with the mapped language
        // tag, selects which sections are returned.
        String provider = LocaleAnalysis.getInstance().getCurrentState().COURSEWARE_GROUP;
        // Work is subscribed on the IO scheduler and observed on the Android main thread, so all
        // three callbacks may touch views.
        mSubscription = dao.getEduSection(provider, getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SectionBean>>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Every failure, whatever its cause, is shown as the no-network state with
                        // a button to the wireless settings.
                        showViewStatus(ViewStatus.NETWORK_ERROR);
                    }

                    @Override
                    public void onNext(List<SectionBean> list) {
                        // Old items are cleared first, so each emission replaces the list instead
                        // of appending to it. A null or empty list leaves the container empty and
                        // shows the empty state.
                        mContainer.removeAllViews();
                        if (list == null || list.size() <= 0) {
                            showViewStatus(ViewStatus.NONE_DATA);
                            return;
                        }
                        showViewStatus(ViewStatus.SUCCESS);
                        // The index is passed along because it picks the item's icon and whether
                        // the item gets a top margin.
                        for (int i = 0; i < list.size(); i++) {
                            addItemView(i,list.get(i));
                        }
                    }
                });

    }

    /**
     * The mapping uses case-sensitive substring checks in a fixed order. "hk" is tested before
     * "zh", so "zh_hk" becomes zh-HK and not zh-CN. "en" is tested next, so "en_GB" becomes en-US.
     * An empty, null or unmatched value falls back to zh-CN.
     */
    private String getLanguage() {
        String currentLanguage = SwitchLanguageUtil.getCurrentLanguage(getContext());
        //需要处理参数为NULL情况
        if (!TextUtils.isEmpty(currentLanguage)) {
            if (currentLanguage.contains("hk")) {
                currentLanguage = "zh-HK";
            } else if (currentLanguage.contains("en")) {
                currentLanguage = "en-US";
            } else if (currentLanguage.contains("zh")) {
                currentLanguage = "zh-CN";
            } else {
                //默认值
                currentLanguage = "zh-CN";
            }

        } else {
            //默认值
            currentLanguage = "zh-CN";
        }
        return currentLanguage;
    }

    /**
     * These are the four panel states that showViewStatus can display.
     */
    public enum ViewStatus {
        LOADING, NETWORK_ERROR, NONE_DATA, SUCCESS
    }

    /**
     * Only the loading and exception panels are shown or hidden here. The item container is never
     * hidden, so in SUCCESS it shows whatever onNext added. NONE_DATA sets only the first tip's
     * text and hides the second tip and the button.
     */
    private void showViewStatus(ViewStatus viewStatus) {
        switch (viewStatus) {
            case LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mExceptionView.setVisibility(View.GONE);
                break;
            case NETWORK_ERROR:
                mLoadingView.setVisibility(View.GONE);
                mExceptionView.setVisibility(View.VISIBLE);
                mEmptyTip.setVisibility(View.VISIBLE);
                mEmptyTip2.setVisibility(View.VISIBLE);
                mExceptionBtn.setVisibility(View.VISIBLE);
                mEmptyTip.setText(R.string.courseware_no_network_tip1);
                mEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
                mEmptyTip2.setText(R.string.courseware_no_network_tip2);
                mExceptionBtn.setText(R.string.courseware_setting);
                mExceptionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "showViewStatus", e);
                        }
                    }
                });
                break;
            case NONE_DATA:
                mLoadingView.setVisibility(View.GONE);
                mExceptionView.setVisibility(View.VISIBLE);
                mEmptyTip.setVisibility(View.VISIBLE);
                mEmptyTip2.setVisibility(View.GONE);
                mExceptionBtn.setVisibility(View.GONE);
                mEmptyTip.setText(R.string.vr_common_no_down_record);
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                mExceptionView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The item is inflated with no parent, so its layout params come only from the LinearLayout
     * params built below.
     */
    private void addItemView(int pos,final SectionBean bean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_courseseare_section_item, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView desc = (TextView) view.findViewById(R.id.tv_desc);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_section_icon);
        title.setText(bean.getTitle());
        desc.setText(bean.getDesc());
        icon.setImageResource(getIconByPos(pos));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These static fields carry the selection to later directory screens. When the
                // item's ndCode equals that literal, the literal replaces the pattern name as the
                // section id.
                Constant.sectionId = bean.getPatternName();
                Constant.sectionName = bean.getTitle();
                if ("$ON040000".equals(bean.getNdCode())){
                    Constant.sectionId = "$ON040000";
                }
                // The host is cast without a check, so this requires a
                // CoursewareChapterDirActivity. When the fragment is detached, a toast is shown
                // instead.
                if (getActivity() != null) {
                    ((CoursewareChapterDirActivity) getActivity()).switchCoursewareDir(Constant.COURSEWARE_DIR.GRADE);
                } else {
                    ToastHelper.showShortToast(App.context(), R.string.courseware_chapter_dir_exception);
                }
            }
        });
        // Weight 1 gives every item an equal share of the container along its orientation. Every
        // item except the first gets a 5dp top gap, converted to pixels for the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        if (pos != 0){
            lp.topMargin = ScreenUtils.dip2px(App.context(),5);
        }
        mContainer.addView(view,lp);
    }

    /**
     * Icons are picked by position, not by section data. Positions 0 to 2 each have their own
     * drawable, and any later item, for example position 3, gets the generic "other" icon.
     */
    private int getIconByPos(int pos ){
        int iconId = 0;
        switch (pos){
            case 0:
                iconId = R.drawable.ic_courseware_compulsory_edu;
                break;
            case 1:
                iconId = R.drawable.ic_courseware_high_school;
                break;
            case 2:
                iconId = R.drawable.ic_courseware_secondary_vocational_edu;
                break;
            default:
                iconId = R.drawable.ic_courseware_other;
                break;
        }
        return iconId;
    }

    /**
     * Navigates to the grade directory the same way an item click does, but leaves the Constant
     * section fields as they were.
     */
    @Override
    public void onClick(View view) {
        view.getId();

        if (getActivity() != null) {
            ((CoursewareChapterDirActivity) getActivity()).switchCoursewareDir(Constant.COURSEWARE_DIR.GRADE);
        } else {
            ToastHelper.showShortToast(App.context(), R.string.courseware_chapter_dir_exception);
        }
    }

}
