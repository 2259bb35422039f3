/*
 * Loads the grade tree for the current section into a list and switches the screen between
 * loading, empty, network-error and tree states. onCreate reads an optional map from the
 * arguments; when it is present, the first tree built scrolls to the node named by the map's
 * "PATH" and "POSITION" entries. requestGradeListData checks the context, the section id and the
 * network, drops a repeat request for the section already loaded, and then fetches through a
 * course manager. When the fetch succeeds, a TreeListAdapter is built, in some sections only after
 * one or two extra trees fetched in parallel have been attached under top-level nodes. Picking a
 * leaf writes the grade fields on the shared Constant and tells the host activity to move to the
 * subject directory, and an EventBus subscription held between attach and detach reloads when the
 * network returns while the list is hidden.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.content.ActivityNotFoundException;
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
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 年级目录
 */
public class CoursewareGradeFragment extends Fragment {

    /**
     * Holds the runtime simple class name and is used as the log tag in the nested fetch failure
     * callbacks.
     */
    public final String TAG = this.getClass().getSimpleName();

    /**
     * Argument key under which newInstance stores the wrapped grade map and onCreate reads it
     * back.
     */
    public static final String KEY_GRADE_MAP = "key_grade_map";

    /**
     * Assigned only in onCreate; each request path and callback checks it for null before touching
     * views or resources.
     */
    private Context context;

    private ListView lvGradeTreeview;
    private FrameLayout flLoadingView;
    /**
     * Rebuilt on every successful load by initTreeListData and kept when the view is recreated, so
     * a repeat request for the same section can reattach it without fetching again.
     */
    private TreeListAdapter mTreeListAdapter;
    private TextView tvEmptyTip, tvEmptyTip2;
    private Button btOperate;

    /**
     * Section whose tree is loaded or loading, compared with incoming ids to drop duplicate
     * requests. It is reset to empty on stop, cancel or failure, so the next request with a
     * non-empty id always fetches.
     */
    private String sectionId = "";

    /**
     * May be null, which turns auto-location off; only its "PATH" and "POSITION" entries are read,
     * when a tree is built.
     */
    private Map<String, String> gradeMap;
    /**
     * Decides whether the next tree built scrolls to the gradeMap node. The first load uses the
     * value set in onCreate, the one-argument overload sets it false, and initData passes on
     * whatever the last request stored.
     */
    private boolean autoLocation;

    /**
     * The map is wrapped in a SerializableMap so that it can travel in the argument Bundle through
     * putSerializable.
     */
    public static CoursewareGradeFragment newInstance(Map<String, String> gradeMap) {
        CoursewareGradeFragment fragment = new CoursewareGradeFragment();

        Bundle args = new Bundle();
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(gradeMap);
        args.putSerializable(KEY_GRADE_MAP, serializableMap);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The guard is needed because EventBus refuses to register the same subscriber twice.
        // Since the subscription is sticky, a NetWorkConnectSuccessEvent posted earlier can be
        // delivered here before any view exists, which is why onEvent checks the list for null.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Assumes the fragment was made through newInstance; without arguments, getArguments
        // returns null and this line throws.
        SerializableMap serializableMap = (SerializableMap) getArguments().
                getSerializable(KEY_GRADE_MAP);
        gradeMap = serializableMap.getMap();

        // For example, newInstance(null) leaves autoLocation false, so the first tree opens at its
        // top.
        if (gradeMap == null) {
            autoLocation = false;
        } else {
            autoLocation = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_courseware_dir_tree, container, false);

        lvGradeTreeview = (ListView) view.findViewById(R.id.lv_courseware_dir_listview);
        flLoadingView = (FrameLayout) view.findViewById(R.id.fl_onloading_container);
        tvEmptyTip = (TextView) view.findViewById(R.id.tv_exception_empty_tip);
        tvEmptyTip2 = (TextView) view.findViewById(R.id.tv_exception_empty_tip2);
        btOperate = (Button) view.findViewById(R.id.bt_exception_operate_btn);

        // The header is inflated with no parent and added as the list's first row, so the
        // adapter's rows start at list position one.
        View headview = LayoutInflater.from(context).
                inflate(R.layout.layout_courseware_dir_tree_headview, null);
        lvGradeTreeview.addHeaderView(headview);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here and not in onCreate because the request shows and hides the views
        // bound in onCreateView.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forgetting the loaded section makes the next request after the fragment comes back fetch
        // again instead of only reattaching the old adapter.
        sectionId = "";
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Matches the registration in onAttach, so no events arrive once the fragment has left its
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initData() {
        // Reads the section from the global Constant.sectionId. For example, after the
        // one-argument overload has run, a network-retry reload through this method keeps
        // auto-location off.
        requestGradeListData(Constant.sectionId, autoLocation);
    }

    /**
     * Overload for outside callers; it always turns auto-location off, so a changed section opens
     * its tree at the top.
     */
    public void requestGradeListData(String sectionId) {
        requestGradeListData(sectionId, false);
    }

    /**
     * 获取年级和学科的树
     *
     * @param sectionId    flow 学段ID值
     * @param autoLocation flow 是否自动定位到所在节点设置
     */
    public void requestGradeListData(final String sectionId, boolean autoLocation) {

        // A null context means onCreate has not run yet, so nothing is shown or requested.
        if (context == null) {
            return;
        }

        // An empty id shows the empty page and leaves the sectionId field holding the previous
        // section.
        if (TextUtils.isEmpty(sectionId)) {
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
            return;
        }

        //网络不存在，显示网络异常页面
        if (!WifiConditionUtils.isNetAvailable(context)) {
            // Returning before the sectionId field is updated keeps the section unloaded, so the
            // reload triggered by a network event does not meet the duplicate check.
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
            return;
        }

        // Stored even when the request is dropped as a duplicate below, so it applies to the next
        // tree that is built.
        this.autoLocation = autoLocation;

        //两次请求年级目录数据为用一数据时不重复请求
        if (this.sectionId.equals(sectionId) || TextUtils.isEmpty(sectionId)) {
            // After the view is recreated, the new ListView has no adapter, and the kept one is
            // set back on it. If the earlier fetch is still running, the adapter is null and the
            // pending callback builds the tree.
            if (mTreeListAdapter != null && lvGradeTreeview.getAdapter() == null) {
                lvGradeTreeview.setAdapter(mTreeListAdapter);
            }
            return;
        }

        this.hideEmptyView();
        // The section is recorded before the fetch starts, so a second call for it while loading
        // is dropped as a duplicate.
        this.sectionId = sectionId;

        this.showLoading();
        // The old tree is hidden and emptied while loading, so stale grades are never shown under
        // a new section.
        lvGradeTreeview.setVisibility(View.GONE);
        if (mTreeListAdapter != null) {
            mTreeListAdapter.clearData();
        }

        //获取年级树
        final ICourseManager courseManager = new CourseManager.Builder(context).builder();
        courseManager.getCourseFromGradle(sectionId, new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {

                // Hiding the spinner first means every success branch, including the empty and
                // early-return ones, ends with it off.
                CoursewareGradeFragment.this.hideLoading();

                if (CoursewareGradeFragment.this.context == null) {
                    ToastHelper.showShortToast(App.context(),
                            R.string.courseware_chapter_dir_exception);
                    return;
                }

                // The bean is cast to a list of results, and only the first result is used.
                if (course != null && course.getBean() != null
                        && !CollectionUtils.isEmpty((List<LcmsCourseResult>) course.getBean())) {

                    LcmsCourseResult courseResult = ((List<LcmsCourseResult>) course.getBean()).
                            get(0);

                    List<LcmsCourse> courseList = null;
                    //KPRO 学段的列表层次不一样，需要区分处理
                    if (Constant.sectionId.equals("KPRO")) {
                        if (!CollectionUtils.isEmpty(courseResult.getItems())) {
                            LcmsCourse course1 = courseResult.getItems().get(0);
                            courseList = course1.getLevelItems();
                        }
                    } else {
                        courseList = courseResult.getItems();
                    }

                    if (CollectionUtils.isEmpty(courseList)) {
                        // The sectionId field stays set here, so a repeat request for this section
                        // is dropped until a stop resets it.
                        showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                        return;
                    }

                    //不是备课专用版本直接展开树
                    if (!CourseUtil.isOtherSection()) {
                        initTreeListData(courseList);
                    } else {
                        //备课专用版，本授资源根据学段加载高职和学龄前教育树
                        final boolean[] isLoadeData = new boolean[2];
                        // Final copy of the top-level list so the nested callbacks can capture and
                        // change it.
                        final List<LcmsCourse> list = courseList;
                        // A substring test, so any section id containing "KG" triggers this fetch.
                        if (sectionId.indexOf("KG") >= 0) {
                            //获取学龄前教育年级树
                            courseManager.getCourseFromGradle("KG",
                                    new LcmsCourseManager.CourseCallBack() {
                                        @Override
                                        public void onSuccess(JsonRpc course) {
                                            isLoadeData[0] = true;
                                            if (context == null) {
                                                ToastHelper.showShortToast(App.context(),
                                                        R.string.courseware_chapter_dir_exception);
                                                return;
                                            }

                                            if (course != null && course.getBean() != null
                                                    && !CollectionUtils.isEmpty((List<LcmsCourseResult>)
                                                    course.getBean())) {
                                                LcmsCourseResult courseResult =
                                                        ((List<LcmsCourseResult>) course.getBean()).get(0);

                                                List<LcmsCourse> kgCourseList =
                                                        courseResult.getItems();

                                                if (!CollectionUtils.isEmpty(kgCourseList)) {
                                                    // The "KG" tree goes under the third top-level node.
                                                    // For example, with three top nodes it is attached,
                                                    // while the "NDIB" tree in the other callback needs
                                                    // a fourth node and is dropped.
                                                    if (list.size() > 2) {
                                                        //将数据设为学段的子节点，构成树
                                                        initNodeHierarchy(list.get(2), kgCourseList);
                                                        // The parent links set by initNodeHierarchy and the
                                                        // child list set here together join the fetched
                                                        // nodes to the section node in both directions.
                                                        list.get(2).setLevelItems(kgCourseList);
                                                    }
                                                }
                                            }
                                            //两个数据源都请求完成，展开树
                                            if (isLoadeData[0] && isLoadeData[1]) {
                                                initTreeListData(list);
                                            }

                                        }

                                        @Override
                                        public void onCanceled() {
                                            // A cancelled fetch still counts as finished, so the
                                            // tree is built without this branch.
                                            isLoadeData[0] = true;
                                            if (isLoadeData[0] && isLoadeData[1]) {
                                                initTreeListData(list);
                                            }
                                        }

                                        @Override
                                        public void onFailed(Throwable reason) {
                                            Log.e(TAG, "requestGradeListData " +
                                                    "getCourseFromGradle GRADE_KG ", reason);
                                            // A failed fetch is logged and then handled like a
                                            // cancel, so the tree still appears without the extra
                                            // branch.
                                            isLoadeData[0] = true;
                                            if (isLoadeData[0] && isLoadeData[1]) {
                                                initTreeListData(list);
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        } else {
                            isLoadeData[0] = true;
                        }

                        if (sectionId.indexOf("NDIB") >= 0) {
                            //获取学前职高年级树
                            courseManager.getCourseFromGradle("NDIB",
                                    new LcmsCourseManager.CourseCallBack() {
                                        @Override
                                        public void onSuccess(JsonRpc course) {
                                            // Mirrors the "KG" callback but fills slot 1 and
                                            // attaches under the fourth top-level node.
                                            isLoadeData[1] = true;
                                            if (context == null) {
                                                ToastHelper.showShortToast(App.context(),
                                                        R.string.courseware_chapter_dir_exception);
                                                return;
                                            }

                                            if (course != null && course.getBean() != null
                                                    && !CollectionUtils.isEmpty((List<LcmsCourseResult>)
                                                    course.getBean())) {
                                                LcmsCourseResult courseResult =
                                                        ((List<LcmsCourseResult>) course.getBean()).get(0);

                                                List<LcmsCourse> ndibCourseList =
                                                        courseResult.getItems();

                                                if (!CollectionUtils.isEmpty(ndibCourseList)) {
                                                    if (list.size() > 3) {
                                                        //将数据设为学段的子节点，构成树
                                                        initNodeHierarchy(list.get(3), ndibCourseList);
                                                        list.get(3).setLevelItems(ndibCourseList);
                                                    }
                                                }
                                            }
                                            //两个数据源都请求完成，展开树
                                            if (isLoadeData[0] && isLoadeData[1]) {
                                                initTreeListData(list);
                                            }

                                        }

                                        @Override
                                        public void onCanceled() {
                                            // A cancel counts as finished for slot 1, so the other
                                            // callback or this one can build the tree.
                                            isLoadeData[1] = true;
                                            if (isLoadeData[0] && isLoadeData[1]) {
                                                initTreeListData(list);
                                            }
                                        }

                                        @Override
                                        public void onFailed(Throwable reason) {
                                            Log.e(TAG, "requestGradeListData " +
                                                    "getCourseFromGradle GRADE_KG ", reason);
                                            // A failure is logged and counted as finished for slot
                                            // 1, the same as a cancel.
                                            isLoadeData[1] = true;
                                            if (isLoadeData[0] && isLoadeData[1]) {
                                                initTreeListData(list);
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        } else {
                            isLoadeData[1] = true;
                        }

                    }

                } else {
                    showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                }

            }

            @Override
            public void onCanceled() {
                // Clearing the section lets the next request for it fetch again instead of being
                // dropped as a duplicate.
                CoursewareGradeFragment.this.sectionId = "";
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                CoursewareGradeFragment.this.hideLoading();
            }

            @Override
            public void onFailed(Throwable reason) {
                // Clearing the section allows a retry; the empty page is shown instead of a
                // separate failure page.
                CoursewareGradeFragment.this.sectionId = "";
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                CoursewareGradeFragment.this.hideLoading();
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * 展开树
     *
     * @param courseList 年级节点列表
     */
    private void initTreeListData(List<LcmsCourse> courseList) {

        if (context != null) {
            // A new adapter replaces any earlier one, and the reattach path in
            // requestGradeListData later reuses it.
            mTreeListAdapter = new TreeListAdapter(context, courseList, true);
            mTreeListAdapter.setOnTreeCallBack(new TreeListAdapter.OnTreeCallBack() {
                /**
                 * 节点选择后回调， 获取所选择的节点数据
                 * @param note 当前节点
                 */
                @Override
                public boolean onSelectNode(LcmsCourse note) {
                    if (context != null && CoursewareGradeFragment.this.getActivity() != null) {
                        boolean isLeaf = note.isLeaf();
                        if (isLeaf) {
                            //改变年级的选中状态为yes
                            ((CoursewareChapterDirActivity) CoursewareGradeFragment.this.getActivity())
                                    .changeChoosedState(Constant.COURSEWARE_DIR.GRADE, true);
                            Constant.gradeId = note.getTarget().getNdNode();
                            //选中的名称
                            Constant.gradeName = note.getTarget().getTitle();
                            //gradeId赋值
                            Constant.gradeId = note.getTarget().getNdNode();

                            // When the leaf's node code equals the loaded section id, the path is
                            // that id plus "/"; for example, section "X" and node "X" give "X/".
                            // Otherwise the path is built from the node by CourseUtil.
                            Constant.gradeIdPath = CoursewareGradeFragment.this.sectionId.equals(Constant.gradeId) ?
                                    Constant.gradeId + "/": CourseUtil.getNodeCodePath(note);

                            Constant.gradeIdPosition = CourseUtil.getNodeCodePosition(note);

                            Constant.patternPath = note.getPatternPath();
                            //gradeNamePath
                            if (!Constant.sectionId.equals("KPRO")) {
                                Constant.gradeNamePath = CourseUtil.getNodeNamePath(note);
                            } else {
                                Constant.gradeNamePath = "";
                            }

                            //直接切换到“学科”选择目录
                            if (CoursewareGradeFragment.this.context != null) {
                                ((CoursewareChapterDirActivity) CoursewareGradeFragment.this.getActivity())
                                        .switchCoursewareDir(Constant.COURSEWARE_DIR.SUBJECT);
                            } else {
                                ToastHelper.showShortToast(App.context(),
                                        R.string.courseware_chapter_dir_exception);
                            }
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public void onNodeExpandOrNot(LcmsCourse note) {
                }

                @Override
                public void onNodeExpand(LcmsCourse note) {
                }

                /**
                 * 父节点id
                 */
                @Override
                public ArrayList<String> getParentIDList(String id) {
                    return null;
                }
            });
            lvGradeTreeview.setAdapter(mTreeListAdapter);

            //跳转到所在年级节点
            if (gradeMap != null && autoLocation) {
                int position = mTreeListAdapter.locationSelection(gradeMap.get("PATH"), gradeMap.get("POSITION"));
                lvGradeTreeview.setSelection(position);
            }

            // The list is shown only after the adapter is set and scrolled, so the first visible
            // frame is already the final tree.
            lvGradeTreeview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设定数据层次结构
     *
     * @param course  父节点
     * @param courses 子节点
     */
    private List<LcmsCourse> initNodeHierarchy(LcmsCourse course, List<LcmsCourse> courses) {

        // Changes the children in place, pointing each one at the given parent, and returns the
        // same list object.
        for (LcmsCourse child : courses) {
            child.setParent(course);
        }

        return courses;
    }

    public void showLoading() {
        // Only switches between GONE and VISIBLE; a view left INVISIBLE stays as it is.
        if (flLoadingView.getVisibility() == View.GONE) {
            flLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        // Only switches from VISIBLE to GONE; a view left INVISIBLE stays as it is.
        if (flLoadingView.getVisibility() == View.VISIBLE) {
            flLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示请求结果为空的页面（年级和学科目录）
     */
    private void showEmptyView() {
        if (tvEmptyTip.getVisibility() == View.GONE && context != null) {
            tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip,
                    context.getString(R.string.courseware_section)));
            tvEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏异常页面
     */
    private void hideEmptyView() {
        // Clears all three exception widgets before a new fetch, whichever page last filled them.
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
     * 显示异常页面（数据为空或网络不可用）
     */
    private void showExceptionPage(Constant.PAGE_STATE pageState) {
        // The list is hidden even without a context, while the tips are filled only when a context
        // exists. Page states other than the two handled below only hide the list.
        lvGradeTreeview.setVisibility(View.GONE);

        if (context != null) {
            if (pageState == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE) {
                tvEmptyTip.setVisibility(View.VISIBLE);
                // The second tip and the button are hidden here because an earlier network page
                // may have left them visible.
                tvEmptyTip2.setVisibility(View.GONE);
                btOperate.setVisibility(View.GONE);
                tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip,
                        context.getString(R.string.courseware_section)));
                tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_courseware_ppt_empty, 0, 0);
            } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvEmptyTip2.setVisibility(View.VISIBLE);
                btOperate.setVisibility(View.VISIBLE);
                tvEmptyTip.setText(R.string.courseware_no_network_tip1);
                tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_courseware_chapter_net_fail, 0, 0);
                tvEmptyTip2.setText(R.string.courseware_no_network_tip2);
                btOperate.setText(R.string.courseware_setting);
                btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
                // Opens the system wireless settings screen; the exception is caught in case no
                // activity on the device handles that action.
                btOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent netSettingIntent = new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS);
                            CoursewareGradeFragment.this.startActivity(netSettingIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * Delivered on the main thread, and because the subscription is sticky, also right after
     * registration when an event was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkConnectSuccessEvent event) {
        // The reload runs only when the views exist, the list is hidden behind an empty, error or
        // loading state, and the network is up. During a fetch for the same section, the duplicate
        // check in requestGradeListData drops it.
        if (lvGradeTreeview != null && lvGradeTreeview.getVisibility() == View.GONE &&
                WifiConditionUtils.isNetAvailable(getContext())) {
            initData();
        }
    }

}
