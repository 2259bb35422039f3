/*
 * Shows the teaching-material tree for the current subject, loads deeper levels on demand and
 * hands the final choice to the chapter page. A request builds a category path from the shared
 * Constant fields (section, grade, subject) and fetches the top-level list through a new
 * CourseManager. It then either renders the tree with initTreeListData or, when the previously
 * chosen material is found in the result, fetches that node's children with requestSubMaterialList
 * first. Selecting a node writes its title and code paths into Constant, then either loads
 * children or calls gotoChapterListPage, which switches the host CoursewareChapterDirActivity to
 * the chapter view. Between onAttach and onDetach the fragment stays registered on EventBus, so a
 * network-restored event can retry the load while the list is hidden.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseTarget;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsKeyWorld;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsPPTResult;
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
 * <pre>
 *     desc   : 教材列表
 * </pre>
 */
public class CoursewareTeachingMaterialFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Argument key: newInstance stores the map under it wrapped in a SerializableMap, and onCreate
     * reads it back.
     */
    public static final String KEY_TEACHING_MATERIAL_MAP = "key_teaching_material_map";// 教材信息参数

    private Context context;
    private TreeListAdapter mTreeListAdapter;
    private ListView lvTeachingMaterialTreeview;
    private FrameLayout flLoadingView;// 加载界面
    private TextView tvEmptyTip;  // 没有数据，没有网络显示
    private TextView tvEmptyTip2;  // 没有网的文案提示
    private Button btOperate;  // 操作按键（跳转网络设置页面）

    /**
     * Root nodes from the last successful top-level response; sub-level results are added into
     * these nodes, and refresh-mode loads render the whole tree again from this list.
     */
    private List<LcmsCourse> materialList;  // 教材树形列表源数据
    /**
     * Map from the arguments; its "PATH" and "POSITION" entries go to locationSelection to choose
     * which row to scroll to.
     */
    private Map<String, String> teachingMaterialMap;
    /**
     * Subject of the last request, compared with the incoming one to decide whether the existing
     * adapter is reattached; it starts empty and is cleared again in onStop.
     */
    private String subjectId = "";
    /**
     * True when the arguments carried a map; it must also be true at render time for the list to
     * scroll to that material.
     */
    private boolean autoLocation;

    /**
     * Wraps the map because Bundle only accepts Serializable values; a null map is allowed and
     * turns autoLocation off in onCreate.
     */
    public static CoursewareTeachingMaterialFragment newInstance(Map<String, String> teachingMaterialMap) {
        CoursewareTeachingMaterialFragment fragment = new CoursewareTeachingMaterialFragment();
        Bundle bundle = new Bundle();
        SerializableMap<String> serializableMap = new SerializableMap<>();
        serializableMap.setMap(teachingMaterialMap);
        bundle.putSerializable(KEY_TEACHING_MATERIAL_MAP, serializableMap);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated attach from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Needs the arguments set by newInstance; without them this line throws.
        teachingMaterialMap = ((SerializableMap) getArguments().getSerializable(KEY_TEACHING_MATERIAL_MAP)).getMap();
        if (teachingMaterialMap == null) {
            autoLocation = false;
        } else {
            autoLocation = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_courseware_dir_tree, container, false);
        lvTeachingMaterialTreeview = ((ListView) view.findViewById(R.id.lv_courseware_dir_listview));
        flLoadingView = ((FrameLayout) view.findViewById(R.id.fl_onloading_container));
        tvEmptyTip = ((TextView) view.findViewById(R.id.tv_exception_empty_tip));
        tvEmptyTip2 = ((TextView) view.findViewById(R.id.tv_exception_empty_tip2));
        btOperate = ((Button) view.findViewById(R.id.bt_exception_operate_btn));
        // The header is added here, before initTreeListData sets any adapter, which older ListView
        // versions require.
        View headview = LayoutInflater.from(context).inflate(R.layout.layout_courseware_dir_tree_headview, null);
        lvTeachingMaterialTreeview.addHeaderView(headview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the views exist, because the request path shows, hides and
        // fills them.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, a later request for the same subject no longer counts as a repeat, so the
        // adapter is not reattached early.
        subjectId = "";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initData() {
        // Uses the shared Constant.subjectId and positions the list only if the arguments carried
        // a map.
        requestTeachingMaterialListData(Constant.subjectId, autoLocation);
    }

    /**
     * Requests the teaching material tree list.
     */
    public void requestTeachingMaterialListData(String subjectId) {
        // Same request with autoLocation false, so the list never scrolls to the material from the
        // arguments.
        requestTeachingMaterialListData(subjectId, false);
    }

    /**
     * Requests the teaching material tree list.
     */
    public void requestTeachingMaterialListData(String subjectId, boolean autoLocation) {
        // context is set in onCreate; before that a call does nothing.
        if (context == null) return;
        // An empty subject shows the empty page at once, without checking the network.
        if (TextUtils.isEmpty(subjectId)) {
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
            return;
        }
        if (!(WifiConditionUtils.isNetAvailable(context))) {
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
            return;
        }
        this.autoLocation = autoLocation;
        // Puts the old adapter back when the same subject is asked for and the list has lost it;
        // the fresh load below still runs and clears that data.
        if ((this.subjectId.equals(subjectId) || TextUtils.isEmpty(subjectId)) && mTreeListAdapter != null
                && lvTeachingMaterialTreeview.getAdapter() == null) {
            lvTeachingMaterialTreeview.setAdapter(mTreeListAdapter);
        }

        hideEmptyView();
        // Stored only after both checks pass, so an empty subject or no network leaves the
        // previous value.
        this.subjectId = subjectId;

        // 教材列表使用section、grade、subjectId 寻址，教材可能是多层级关系
        StringBuffer categoryBuf = new StringBuffer();
        // Example: gradeId "G" and subject "S" give "K12/G/S" for this section; in the
        // other-section case a gradeId with "$" and gradeIdPath "A/B" gives "A/G/S", otherwise
        // "G/S"; any other section gives "<sectionId>/G/S".
        if (Constant.sectionId.equals("$ON040000")) {
            categoryBuf.append("K12");
            categoryBuf.append("/");
        } else if (CourseUtil.isOtherSection()) {
            if (Constant.gradeId.indexOf("$") >= 0) {// gradeId为国U路径
                categoryBuf.append(Constant.gradeIdPath.split("/")[0]);
                categoryBuf.append("/");
            }
        } else {
            categoryBuf.append(Constant.sectionId);
            categoryBuf.append("/");
        }
        categoryBuf.append(Constant.gradeId);
        categoryBuf.append("/");
        categoryBuf.append(subjectId);

        // 获取课程内容数据
        showLoading();
        // The list is hidden and old rows cleared so a stale tree is never shown during loading;
        // onEvent also treats a hidden list as a reason to retry.
        lvTeachingMaterialTreeview.setVisibility(View.GONE);
        if (mTreeListAdapter != null) {
            mTreeListAdapter.clearData();
        }
        ICourseManager courseManager = new CourseManager.Builder(context).builder();
        courseManager.getCourseFromTeachingMaterial(categoryBuf.toString(), new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                hideLoading();
                // The fragment may have lost its context while the request ran, so the toast uses
                // the application context.
                if (context == null) {
                    ToastHelper.showShortToast(App.context(), R.string.courseware_chapter_dir_exception);
                    return;
                }
                if (course == null
                        || course.getBean() == null
                        || CollectionUtils.isEmpty((List<LcmsCourseResult>) course.getBean())) {
                    showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                    return;
                }

                // Only the items of the first result entry are used as tree roots.
                materialList = ((List<LcmsCourseResult>) course.getBean()).get(0).getItems();
                if (CollectionUtils.isEmpty(materialList)) {
                    showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                    return;
                }

                // 已选教材存在时直接加载其子目录
                LcmsCourse targetNode = CourseUtil.getCourseByCode(materialList, Constant.teachingMaterialIdPath,
                        Constant.teachingMaterialIdPosition);
                // targetNode is looked up from the code path and position of the last chosen
                // material; when it is found, Constant is refreshed from it and its children are
                // loaded in refresh mode, which renders the tree once they arrive.
                if (targetNode == null) {
                    initTreeListData(materialList);
                } else {
                    Constant.teachingMaterialName = targetNode.getTarget().getTitle();
                    Constant.teachingMaterialIdPath = CourseUtil.getNodeCodePath(targetNode);
                    Constant.teachingMaterialIdPosition = CourseUtil.getNodeCodePosition(targetNode);
                    Constant.teachingMaterialNamePath = CourseUtil.getNodeNamePath(targetNode);
                    requestSubMaterialList(targetNode, true);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Failure and cancel both end in the empty page rather than a network page.
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                hideLoading();
            }

            @Override
            public void onCanceled() {
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                hideLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void initTreeListData(List<LcmsCourse> courseList) {
        if (context == null) {
            return;
        }
        // A new adapter is built on every render, so the expansion state held by the previous
        // adapter is dropped.
        mTreeListAdapter = new TreeListAdapter(context, courseList, true, true);
        mTreeListAdapter.setOnTreeCallBack(new TreeListAdapter.OnTreeCallBack() {
            @Override
            public void onNodeExpand(LcmsCourse node) {

            }

            @Override
            public ArrayList<String> getParentIDList(String id) {
                return null;
            }

            @Override
            public boolean onSelectNode(LcmsCourse node) {
                // Returning false tells the adapter the selection was not handled when the
                // fragment is detached.
                if (context == null || getActivity() == null) {
                    return false;
                }
                ((CoursewareChapterDirActivity) getActivity()).changeChoosedState(Constant.COURSEWARE_DIR.EDITION, true);
                // The selection goes into Constant before any sub request, because
                // requestSubMaterialList builds its path from Constant.teachingMaterialIdPath.
                Constant.teachingMaterialName = node.getTarget().getTitle();
                Constant.teachingMaterialIdPath = CourseUtil.getNodeCodePath(node);
                Constant.teachingMaterialIdPosition = CourseUtil.getNodeCodePosition(node);
                Constant.teachingMaterialNamePath = CourseUtil.getNodeNamePath(node);
                Constant.patternPath = node.getPatternPath();
                // 叶子节点：含子目录则请求子目录，否则跳转到章节页
                if (node.isLeaf()) {
                    // 教材目录是否还含有子节点
                    if (node.getTarget().getNdNode().indexOf("$") >= 0) {
                        // A leaf whose ndNode contains "$" still has children on the server and is
                        // fetched; any other leaf goes straight to chapters with its ndNode as the
                        // material id.
                        requestSubMaterialList(node, false);
                    } else {
                        gotoChapterListPage(node.getTarget().getNdNode(), node.getImageUrl());
                    }
                } else if (!node.isLoadSubList()) {
                    // Non-leaf nodes fetch children only once; requestSubMaterialList sets the
                    // loaded flag after a multi-item or empty answer.
                    requestSubMaterialList(node, false);
                }
                return true;
            }

            @Override
            public void onNodeExpandOrNot(LcmsCourse node) {

            }

        });
        lvTeachingMaterialTreeview.setAdapter(mTreeListAdapter);
        // Scrolls only when the arguments carried a map and this request asked for positioning.
        if (teachingMaterialMap != null && autoLocation) {
            lvTeachingMaterialTreeview.setSelection(mTreeListAdapter.locationSelection(teachingMaterialMap.get("PATH"),
                    teachingMaterialMap.get("POSITION")));
        }

        lvTeachingMaterialTreeview.setVisibility(View.VISIBLE);
    }

    /**
     * 教材多层级关系，请求当前教材节点下的子目录
     */
    private void requestSubMaterialList(final LcmsCourse node, final boolean isRefreshList) {
        // 根据教材路径层级寻址
        StringBuffer materialFullPath = new StringBuffer();
        // Unlike the category path this uses the full grade and subject paths plus the material
        // path, e.g. "K12/GP/SP/TP", with a trailing "/" when the node is a root and the section
        // is not the other kind.
        if (Constant.sectionId.equals("$ON040000")) {// K12
            materialFullPath.append("K12");
            materialFullPath.append("/");
        } else if (!CourseUtil.isOtherSection()) {
            materialFullPath.append(Constant.sectionId);
            materialFullPath.append("/");
        }
        materialFullPath.append(Constant.gradeIdPath);
        materialFullPath.append("/");
        materialFullPath.append(Constant.subjectIdPath);
        materialFullPath.append("/");
        materialFullPath.append(Constant.teachingMaterialIdPath);
        if (node.getParent() == null && !CourseUtil.isOtherSection()) {
            materialFullPath.append("/");
        }
        ICourseManager courseManager = new CourseManager.Builder(context).builder();
        courseManager.getCourseFromSubTeachingMaterial(materialFullPath.toString(), 0, 1000, new
                LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                if (course != null && course.getBean() != null
                        && !CollectionUtils.isEmpty(((LcmsPPTResult) course.getBean()).getItems())) {
                    List<LcmsKeyWorld> keyWorldList = ((LcmsPPTResult) course.getBean()).getItems();
                    // With two or more items each becomes a child node keeping its index; they are
                    // inserted at the front of the node's existing level items.
                    if (keyWorldList.size() > 1) {  //  多个子目录
                        List<LcmsCourse> newCourseList = new ArrayList<>();
                        for (int i = 0; i < keyWorldList.size(); i++) {
                            newCourseList.add(createSubMaterialBean(node, keyWorldList.get(i), i));
                        }
                        node.getLevelItems().addAll(0, newCourseList);
                        // In refresh mode the whole tree is rendered from materialList; on a tap
                        // only this node's expansion is toggled in the existing adapter.
                        if (isRefreshList) {
                            hideLoading();
                            initTreeListData(materialList);
                        } else {
                            node.setLoadSubList(true);
                            mTreeListAdapter.setNodeExpandOrNot(node);
                        }
                    } else {
                        // Exactly one item means the material itself was reached, so its
                        // identifier and "fm" preview go to the chapter page.
                        LcmsKeyWorld keyWorld = keyWorldList.get(0);
                        String previewImg = keyWorld.getPreview() == null || keyWorld.getPreview().size() == 0
                                ? "" : keyWorld.getPreview().get("fm");
                        gotoChapterListPage(keyWorld.getIdentifier(), previewImg);
                    }
                } else {
                    // An empty answer sends a leaf to chapters with empty id and image; a non-leaf
                    // is marked loaded so it is not asked for again.
                    if (node.isLeaf()) {
                        gotoChapterListPage("", "");
                    } else {
                        node.setLoadSubList(true);
                        if (isRefreshList) {
                            hideLoading();
                            initTreeListData(materialList);
                        } else {
                            mTreeListAdapter.setNodeExpandOrNot(node);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Errors only change the screen in refresh mode; after a tap the tree stays as it
                // was.
                if (isRefreshList) {
                    showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                    hideLoading();
                }
            }

            @Override
            public void onCanceled() {
                if (isRefreshList) {
                    showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                    hideLoading();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds a child node from one server item; the position becomes its level index and the
     * parent link lets code-path helpers walk upward.
     */
    private LcmsCourse createSubMaterialBean(LcmsCourse parent, LcmsKeyWorld keyWorld, int position) {
        LcmsCourse lcmsCourse = new LcmsCourse();
        LcmsCourseTarget courseTarget = new LcmsCourseTarget();
        courseTarget.setNdNode(keyWorld.getIdentifier());
        courseTarget.setTitle(keyWorld.getTitle());
        lcmsCourse.setTarget(courseTarget);
        // A missing or empty preview map gives an empty image URL instead of a lookup.
        lcmsCourse.setImageUrl(keyWorld.getPreview() == null || keyWorld.getPreview().size() == 0
                ? "" : keyWorld.getPreview().get("fm"));
        lcmsCourse.setParent(parent);
        lcmsCourse.setLevelIndex(position);
        return lcmsCourse;
    }

    private void gotoChapterListPage(String materitalId, String imgPath) {
        // Nothing is stored when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Constant.teachingMaterialId = materitalId;
        Constant.teachingMaterialImg = imgPath;
        // Constant already holds the new id and image here, even when only the toast is shown.
        if (context != null) {
            ((CoursewareChapterDirActivity) getActivity()).switchCoursewareDir(Constant.COURSEWARE_DIR.CHAPTER);
        } else {
            ToastHelper.showShortToast(App.context(), R.string.courseware_chapter_dir_exception);
        }
    }

    /**
     * Only switches from GONE, so a loading view set INVISIBLE elsewhere stays hidden.
     */
    public void showLoading() {
        if (flLoadingView.getVisibility() == View.GONE) {
            flLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (flLoadingView.getVisibility() == View.VISIBLE) {
            flLoadingView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        // Sets the text only when the tip is hidden and a context exists to read the strings.
        if (tvEmptyTip.getVisibility() == View.GONE && context != null) {
            tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip,
                    context.getString(R.string.courseware_subject)));
            tvEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all three exception widgets so a new load starts from a clean screen.
     */
    private void hideEmptyView() {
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

    private void showExceptionPage(Constant.PAGE_STATE pageState) {
        // The list is hidden even without a context, which keeps onEvent able to retry.
        lvTeachingMaterialTreeview.setVisibility(View.GONE);
        if (context == null) {
            return;
        }

        // The empty state shows only the first tip with the empty icon; the network state adds the
        // second tip and a settings button.
        if (pageState == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE) {
            tvEmptyTip.setVisibility(View.VISIBLE);
            tvEmptyTip2.setVisibility(View.GONE);
            btOperate.setVisibility(View.GONE);
            tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip,
                    context.getString(R.string.courseware_subject)));
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_ppt_empty, 0, 0);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
            tvEmptyTip.setVisibility(View.VISIBLE);
            tvEmptyTip2.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_no_network_tip1);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
            tvEmptyTip2.setText(R.string.courseware_no_network_tip2);
            btOperate.setText(R.string.courseware_setting);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
            btOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the wireless settings screen by its action string; if no activity
                        // handles it, the error is logged instead of crashing.
                        startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "showExceptionPage", e);
                    }
                }
            });
        }
    }

    /**
     * Sticky delivery means the last posted event also reaches this fragment when it registers,
     * always on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkConnectSuccessEvent event) {
        if (lvTeachingMaterialTreeview == null) {
            return;
        }
        // Reloads only when the list is hidden after an error or during loading and the network is
        // back; before onCreateView the list is null and the event is ignored.
        if (lvTeachingMaterialTreeview.getVisibility() == View.GONE && WifiConditionUtils.isNetAvailable(getContext())) {
            initData();
        }
    }
}
