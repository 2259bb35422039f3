/*
 * Shows a tree list of course subjects for one grade and records the leaf the user picks. A
 * request builds a category path from the section and grade values in Constant, asks a
 * CourseManager for the matching courses, and feeds the first result's items into a
 * TreeListAdapter. Empty data, failure or cancellation shows the empty page, and no network shows
 * a page with a settings button. Picking a leaf writes the subject into Constant's static fields
 * and tells the host activity to move on to the edition directory. A sticky network event reloads
 * the list while it is hidden.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SerializableMap;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseResult;
import com.nd.pptshell.courseware.ui.activity.CoursewareChapterDirActivity;
import com.nd.pptshell.courseware.ui.adapter.TreeListAdapter;
import com.nd.pptshell.event.NetWorkConnectSuccessEvent;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity must be a CoursewareChapterDirActivity, because leaf selection casts
 * getActivity() to it.
 */
public class CoursewareSubjectFragment extends Fragment {

    public static final String KEY_SUBJECT_MAP = "key_subject_map";
    private ListView lvSubjectTreeview;
    private FrameLayout flLoadingView;
    private TextView tvEmptyTip, tvEmptyTip2; // 列表为空显示TextView
    private Button btOperate; // 跳转操作按钮

    private TreeListAdapter mTreeListAdapter;
    private Context context;
    /**
     * The grade whose list was last requested. An empty string means none, so the next request
     * always reloads.
     */
    private String gradeId = "";
    private Map<String, String> subjectMap;
    /**
     * True when newInstance was given a map, which asks that the list scroll to the node named by
     * that map.
     */
    private boolean autoLocation;

    public CoursewareSubjectFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Wraps the map in a SerializableMap so it can go into the arguments Bundle. onCreate reads it
     * back, so the fragment should be built through this method.
     */
    public static CoursewareSubjectFragment newInstance(Map<String, String> map) {
        CoursewareSubjectFragment fragment = new CoursewareSubjectFragment();
        Bundle bundle = new Bundle();
        SerializableMap<String> serializableMap = new SerializableMap<>();
        serializableMap.setMap(map);
        bundle.putSerializable(KEY_SUBJECT_MAP, serializableMap);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check keeps a second register call from happening when the fragment is attached
        // again. Because the subscriber is sticky, an event already posted is delivered right
        // here, before any view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // There is no null check on getArguments(), so a fragment made with the bare constructor
        // fails here.
        subjectMap = ((SerializableMap) getArguments().getSerializable(KEY_SUBJECT_MAP)).getMap();
        if (subjectMap == null) {
            autoLocation = false;
        } else {
            autoLocation = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_courseware_dir_tree, container, false);
        lvSubjectTreeview = (ListView) view.findViewById(R.id.lv_courseware_dir_listview);
        flLoadingView = (FrameLayout) view.findViewById(R.id.fl_onloading_container);
        tvEmptyTip = (TextView) view.findViewById(R.id.tv_exception_empty_tip);
        tvEmptyTip2 = (TextView) view.findViewById(R.id.tv_exception_empty_tip2);
        btOperate = (Button) view.findViewById(R.id.bt_exception_operate_btn);

        // The header is added before any adapter is set, so getAdapter() later returns a wrapping
        // adapter rather than mTreeListAdapter itself.
        View headview = LayoutInflater.from(context).inflate(R.layout.layout_courseware_dir_tree_headview, null);
        lvSubjectTreeview.addHeaderView(headview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the grade makes the next request after the fragment comes back reload from the
        // server, even for the same grade.
        gradeId = "";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initData() {
        // Uses the shared grade from Constant and the autoLocation flag set in onCreate.
        requestSubjectListData(Constant.gradeId, autoLocation);
    }

    /**
     * 请求学科树形目录数据
     *
     * @param gradeId
     */
    public void requestSubjectListData(String gradeId) {
        // This overload always turns off scrolling to a stored node.
        requestSubjectListData(gradeId, false);
    }

    /**
     * 请求学科树形目录数据
     *
     * @param gradeId
     */
    public void requestSubjectListData(String gradeId, boolean autoLocation) {
        // context is only set in onCreate, so calls made before that do nothing.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(gradeId)) {
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
            return;
        } else if (!WifiConditionUtils.isNetConnected(context)) {
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
            return;
        }
        this.autoLocation = autoLocation;
        // When the same grade is asked for again and the adapter still exists but the rebuilt view
        // has none, the old data is bound again and no request is sent. In every other case the
        // code falls through and loads again.
        if (gradeId.equals(this.gradeId)
                || TextUtils.isEmpty(gradeId)
                ) {
            if (null != mTreeListAdapter && null == lvSubjectTreeview.getAdapter()) { // 视图重建后重新绑定已有数据
                lvSubjectTreeview.setAdapter(mTreeListAdapter);
                return;
            }
        }
        hideEmptyView();
        this.gradeId = gradeId;
        // Builds the category path from the section. For example, a section "S" and grade "G" give
        // "S/G", and section "$ON040000" gives "K12/G". In the other-section case a prefix is
        // added only when Constant.gradeId holds a "$", and then it is the first segment of
        // Constant.gradeIdPath. Otherwise the result is just the grade.
        StringBuffer categoryBuf = new StringBuffer();
        if (Constant.sectionId.equals("$ON040000")) {
            categoryBuf.append("K12");
            categoryBuf.append("/");
        } else if (CourseUtil.isOtherSection()) {
            if (Constant.gradeId.indexOf("$") >= 0) {
                categoryBuf.append(Constant.gradeIdPath.split("/")[0]);
                categoryBuf.append("/");
            }
        } else {
            categoryBuf.append(Constant.sectionId);
            categoryBuf.append("/");
        }
        categoryBuf.append(gradeId);

        showLoading();
        // The list stays hidden while loading, which also lets the network event start a reload
        // during this time.
        lvSubjectTreeview.setVisibility(View.GONE);
        if (mTreeListAdapter != null) {
            // Clears the old tree so stale rows do not flash if the list is shown before new data
            // arrives.
            mTreeListAdapter.clearData();
        }

        ICourseManager courseManager = new CourseManager.Builder(context).builder();
        courseManager.getCourseFromSubject(categoryBuf.toString(), new LcmsCourseManager.CourseCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(final JsonRpc o) {
                hideLoading();
                // If the context is gone, the application context is used for the toast instead.
                if (null == context) {
                    ToastHelper.showShortToast(
                            App.context(),
                            R.string.courseware_chapter_dir_exception);
                    return;
                }
                if (o == null || o.getBean() == null || CollectionUtils.isEmpty((List) o.getBean())) { // 返回数据为空
                    showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                } else {
                    // Only the first LcmsCourseResult is read, and its items become the tree
                    // roots.
                    List<LcmsCourse> courseList = (((List<LcmsCourseResult>) o.getBean()).get(0)).getItems();
                    if (CollectionUtils.isEmpty(courseList)) { // 树形LIst数据为空
                        showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                    } else {
                        initTreeListData(courseList);
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // A failure shows the same empty page as an empty result, not the network page.
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                hideLoading();
            }
            @Override
            public void onComplete() {
            }
            @Override
            public void onCanceled() {
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                hideLoading();
            }
        });

    }

    /**
     * 初始化树形列表数据
     *
     * @param courseList List<LcmsCourse>
     */
    private void initTreeListData(final List<LcmsCourse> courseList) {
        if (null == context) {
            return;
        }
        // A new adapter is built for each load and replaces the old one. Later rebinds after a
        // view rebuild reuse this instance.
        mTreeListAdapter = new TreeListAdapter(context, courseList, true);
        mTreeListAdapter
                .setOnTreeCallBack(new TreeListAdapter.OnTreeCallBack() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public ArrayList<String> getParentIDList(String targetID) {
                        return null;
                    }

                    @Override
                    public void onNodeExpand(LcmsCourse course) {
                    }

                    @Override
                    public void onNodeExpandOrNot(LcmsCourse course) {
                    }

                    @Override
                    public boolean onSelectNode(LcmsCourse course) {
                        // This returns false only when both the context and the activity are null.
                        if (null == context
                                && null == getActivity()) {
                            return false;
                        }
                        // Only leaf nodes change the selection. For other nodes the method still
                        // returns true.
                        if (course.isLeaf()) {
                            ((CoursewareChapterDirActivity) getActivity()).changeChoosedState(Constant.COURSEWARE_DIR.SUBJECT, true);
                            // The chosen subject's id, name, code path, position, name path and
                            // pattern path are stored in Constant's shared static fields, where
                            // other code can read them.
                            Constant.subjectId = course.getTarget().getNdNode();
                            Constant.subjectName = course.getTarget().getTitle();
                            Constant.subjectIdPath = CourseUtil.getNodeCodePath(course);
                            Constant.subjectIdPosition = CourseUtil.getNodeCodePosition(course);
                            Constant.subjectNamePath = CourseUtil.getNodeNamePath(course);
                            Constant.patternPath = course.getPatternPath();
                            if (null != context) {
                                ((CoursewareChapterDirActivity) getActivity())
                                        .switchCoursewareDir(Constant.COURSEWARE_DIR.EDITION);
                            } else {
                                ToastHelper.showShortToast(
                                        App.context(),
                                        R.string.courseware_chapter_dir_exception);
                            }
                        }
                        return true;
                    }
                });
        lvSubjectTreeview.setAdapter(mTreeListAdapter);
        // Scrolls to the node given by the "PATH" and "POSITION" entries of the argument map. This
        // only happens while autoLocation is still true, and the one-argument request overload
        // sets it to false.
        if (null != subjectMap) {
            if (autoLocation) {
                lvSubjectTreeview.setSelection(mTreeListAdapter.locationSelection(subjectMap.get("PATH"), subjectMap.get("POSITION")));
            }
        }
        lvSubjectTreeview.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载loading
     */
    public void showLoading() {
        // The view is changed only from GONE. A view that is INVISIBLE is left as it is.
        if (flLoadingView.getVisibility() == View.GONE) {
            flLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载loading
     */
    public void hideLoading() {
        // This is the mirror of showLoading: the view is hidden only when it is VISIBLE.
        if (flLoadingView.getVisibility() == View.VISIBLE) {
            flLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示为空的提示
     */
    private void showEmptyView() {
        // The tip text is set and shown only when the tip is GONE and a context exists.
        if (tvEmptyTip.getVisibility() == View.GONE && null != context) {
            tvEmptyTip.setText(context.getString(
                    R.string.courseware_dir_empty_tip,
                    context.getString(R.string.courseware_grade)));
            tvEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏为空的提示
     */
    private void hideEmptyView() {
        // Hides both tips and the button so a new load starts from a blank page.
        if (tvEmptyTip.getVisibility() == View.VISIBLE) {
            tvEmptyTip.setVisibility(View.GONE);
        }
        if (tvEmptyTip2.getVisibility() == View.VISIBLE) {
            tvEmptyTip2.setVisibility(View.GONE);
        }
        if (btOperate.getVisibility() == View.VISIBLE) {
            btOperate.setVisibility(View.GONE);
        }
    }

    /**
     * 显示列表为空或者出错时的逻辑UI图
     */
    private void showExceptionPage(Constant.PAGE_STATE pageState) {
        // The list is hidden even when there is no context, before the early return.
        lvSubjectTreeview.setVisibility(View.GONE);
        if (null == context) {
            return;
        }
        switch (pageState) {
            // The empty case shows one tip with the empty drawable and hides the second tip and
            // the button.
            case PAGE_STATE_EMPTY_COURSE:
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvEmptyTip2.setVisibility(View.GONE);
                btOperate.setVisibility(View.GONE);
                tvEmptyTip.setText(context.getString(
                        R.string.courseware_dir_empty_tip,
                        context.getString(R.string.courseware_grade)));
                tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_courseware_ppt_empty, 0, 0);
                break;
            // The network case shows both tips and the button. The button opens the system
            // wireless settings screen.
            case PAGE_STATE_NETWORK:
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvEmptyTip2.setVisibility(View.VISIBLE);
                btOperate.setVisibility(View.VISIBLE);
                tvEmptyTip.setText(R.string.courseware_no_network_tip1);
                tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_courseware_chapter_net_fail, 0, 0);
                tvEmptyTip2.setText(R.string.courseware_no_network_tip2);
                btOperate.setText(R.string.courseware_setting);
                btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
                btOperate.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * This runs on the main thread. Since it is sticky, it also runs right away on registration if
     * an event was posted earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NetWorkConnectSuccessEvent netWorkConnectSuccessEvent) {
        // The null check covers delivery before onCreateView. A reload happens only while the list
        // is hidden, meaning during an error page or loading, and only when the network is usable.
        if (null != lvSubjectTreeview && lvSubjectTreeview.getVisibility() == View.GONE && WifiConditionUtils.isNetAvailable(getContext())) {
            initData();
        }
    }
}
