/*
 * A Fragment that loads a textbook's chapter tree through ICourseManager and shows it in a
 * ListView, switching between loading, empty-course and no-network views. A tap on a node stores
 * the chapter in static Constant fields and enables the confirm button. Confirm refetches the same
 * tree, checks that the stored path still resolves to the tapped node, records every selection
 * level and finishes the host activity with a result. The teachingMaterialId field keeps a reload
 * of the tree already shown from sending a new request, and the isLoadShow flag chooses between
 * the display path and the confirm path. The fragment is registered with EventBus from attach to
 * detach, and a network-success event reloads a hidden list.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SerializableMap;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.pptshell.courseware.ui.activity.CoursewareChapterDirActivity;
import com.nd.pptshell.courseware.ui.adapter.ChapterTreeListAdapter;
import com.nd.pptshell.event.NetWorkConnectSuccessEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.user.UserSubmitButton;
import com.nd.pptshell.util.ScreenUtils;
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
 * 描述：教材目录Fragment
 */
public class CoursewareChapterFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreate from getContext(); the request, tree and error-page methods return early or
     * skip work while it is null.
     */
    private Context context;

    private FrameLayout flLoadingView;
    private TextView tvEmptyTip;
    private TextView tvEmptyTip2;
    private Button btOperate;

    /**
     * Gson JSON of the adapter's loaded nodes, taken just before the adapter is cleared for a new
     * request; saveMaterialInfo records it as the current chapter tree.
     */
    private String mChapterListJson;

    private LinearLayout llComfirm;
    private UserSubmitButton btConfirm;

    /**
     * Id of the material whose tree is shown or being fetched. Empty means none, so the next
     * display request always fetches. It is cleared in onStop, on failure, on cancel and on an
     * empty result.
     */
    private String teachingMaterialId = "";

    private ListView lvChapterTreeview;

    private List<LcmsChapter> chapterList;

    private ChapterTreeListAdapter mTreeListAdapter;

    /**
     * Set only by the adapter's onSelectNode; on confirm its identifier is compared with the node
     * found again in the refetched tree.
     */
    private LcmsChapter selectedChapter;
    /**
     * Comes from the fragment arguments and may be null; initTreeListData reads its "PATH" and
     * "POSITION" entries to scroll to a stored chapter.
     */
    private Map<String, String> chapterMap;
    /**
     * True only when arguments carried a map; the one-argument requestChapterListData clears it,
     * so a tree loaded that way is not scrolled to the stored chapter.
     */
    private boolean autoLocation = false;

    private boolean isCheckFailure = false;


    public static final String KEY_CHAPTER_MAP = "key_teaching_material_map";


    /**
     * Wraps the map in SerializableMap so the Bundle can hold it. A null map is allowed and turns
     * auto-location off in onCreate.
     */
    public static CoursewareChapterFragment newInstance(Map<String, String> map) {

        CoursewareChapterFragment fragment = new CoursewareChapterFragment();
        Bundle args = new Bundle();

        SerializableMap<String> serializableMap = new SerializableMap<>();
        serializableMap.setMap(map);
        args.putSerializable(KEY_CHAPTER_MAP, serializableMap);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // repeated attaches.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Requires arguments built by newInstance; the cast and the getMap call assume the key is
        // present.
        chapterMap = ((SerializableMap) getArguments().getSerializable(KEY_CHAPTER_MAP)).getMap();
        if (chapterMap == null) {
            autoLocation = false;
        } else {
            autoLocation = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_courseware_dir_tree, container, false);

        lvChapterTreeview = (ListView) view.findViewById(R.id.lv_courseware_dir_listview);
        llComfirm = (LinearLayout) view.findViewById(R.id.ll_courseware_confirm);
        btConfirm = (UserSubmitButton) view.findViewById(R.id.bt_courseware_confirm);

        flLoadingView = (FrameLayout) view.findViewById(R.id.fl_onloading_container);

        tvEmptyTip = (TextView) view.findViewById(R.id.tv_exception_empty_tip);
        tvEmptyTip2 = (TextView) view.findViewById(R.id.tv_exception_empty_tip2);
        btOperate = (Button) view.findViewById(R.id.bt_exception_operate_btn);

		/* 设置header */
        View headview = LayoutInflater.from(context).inflate(R.layout.layout_courseware_dir_tree_headview, null);
        // The header and footer are added here, before requestChapterListData or initTreeListData
        // calls setAdapter.
        lvChapterTreeview.addHeaderView(headview);

        /* 防止列表被底部按钮挡着 */
        View footview = new View(context);
        footview.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 6.0F)));
        lvChapterTreeview.addFooterView(footview);

        // The confirm bar stays hidden until a non-empty tree arrives. btConfirm is the only view
        // given this fragment as listener, so onClick always means confirm.
        llComfirm.setVisibility(View.GONE);
        btConfirm.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView so the views used by requestChapterListData already exist.
        initData();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clearing the id makes the next display request fetch again, even for the same material.
        teachingMaterialId = "";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 请求数据
     */
    private void initData() {
        // Uses the shared static material id chosen on an earlier selection step, in display mode.
        requestChapterListData(Constant.teachingMaterialId, true);
    }

    /**
     * Used by outside callers; it disables auto-location, then fetches in display mode.
     */
    public void requestChapterListData(String teachingMaterialIdtmp) {
        autoLocation = false;
        requestChapterListData(teachingMaterialIdtmp, true);
    }

    /**
     * 获取教材目录树
     */
    public void requestChapterListData(String teachingMaterialIdtmp, final boolean isLoadShow) {

        // Before onCreate there is no context, and the request is dropped silently.
        if (context == null) {
            return;
        }

        // Checks run in this order: an empty id shows the empty-course page, no network shows the
        // network page, otherwise earlier error tips are hidden.
        if (TextUtils.isEmpty(teachingMaterialIdtmp)) {
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
            return;
        } else if (!WifiConditionUtils.isNetAvailable(context)) {  /** 联网不可用时显示错误页面 **/
            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
            return;
        } else {
            hideEmptyView();        /** 隐藏错误页面，显示无错误场景 (为之前显示有错误作修正) **/
            /* 自动加载时进行教材Id判断:同一教材则不重新加载 */
            if ((teachingMaterialId.equals(teachingMaterialIdtmp) || TextUtils.isEmpty(teachingMaterialIdtmp)) && isLoadShow) {
                // Display request for the tree already loaded, e.g. id "A" shown and "A" asked
                // again: no fetch, and the existing adapter is reattached only if the list lost
                // it.
                if (mTreeListAdapter != null && lvChapterTreeview.getAdapter() == null) {
                    lvChapterTreeview.setAdapter(mTreeListAdapter);
                }
                return;
            }
        }

        // Stored before the request, so a second display call for the same id while loading hits
        // the guard above.
        teachingMaterialId = teachingMaterialIdtmp;

        llComfirm.setVisibility(View.GONE);
        // Confirm stays disabled until a node is picked in the new tree.
        btConfirm.setEnabled(false);
        showLoading();

        if (mTreeListAdapter != null) {
            // The snapshot must be taken before clearData. On the confirm path, which skips the
            // guard, it captures the tree the user chose from.
            genChapterListJson();
            mTreeListAdapter.clearData();
        }
        lvChapterTreeview.setVisibility(View.GONE);

        /* 获取教材目录树sdk */
        ICourseManager iCourseManager = new CourseManager.Builder(context).builder();
        iCourseManager.getCourseFromSubChapter(teachingMaterialIdtmp, new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                // Loading is hidden first on every success branch.
                hideLoading();

                if (isLoadShow) {
                    if (context != null) {
                        if (course != null && course.getBean() != null && !CollectionUtils.isEmpty((List) course.getBean())) {
                            // The bean is treated as the list of top-level LcmsChapter nodes.
                            chapterList = (List) course.getBean();
                            initTreeListData();

                            // Shown only for a non-empty tree; the button inside stays disabled
                            // until onSelectNode.
                            llComfirm.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing the id lets a later display request for the same material
                            // fetch again.
                            teachingMaterialId = "";
                            showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                        }
                    } else {
                        ToastHelper.showShortToast(App.context(), R.string.courseware_chapter_dir_exception);
                    }
                } else {
                    // Confirm path (isLoadShow false). The tree is refetched to check that the
                    // stored chapter path still resolves to the selected node. The loaded tree is
                    // not rebuilt. An empty result shows the empty-course page and allows a
                    // reload. No selection leaves the list hidden.
                    if (course != null && course.getBean() != null && !CollectionUtils.isEmpty((List) course.getBean())) {
                        if (selectedChapter != null) {
                            // Looks up the node in the fresh tree by the path and position saved
                            // in onSelectNode.
                            final LcmsChapter chapterNode = CourseUtil.getChapterByCode((List) course.getBean(),
                                    Constant.chapterIdPath, Constant.chapterIdPosition);
                            try {
								    /* 是否切换了教材，若切换了教材，就再跳转回去 */
                                if (chapterNode == null || selectedChapter == null || !chapterNode.getIdentifier().equals(selectedChapter.getIdentifier())) {
                                    // A non-null Intent marks a missing or different node; null
                                    // data marks the same node, so the caller can tell the two
                                    // apart.
                                    getActivity().setResult(Activity.RESULT_OK, new Intent());
                                } else {
                                    getActivity().setResult(Activity.RESULT_OK, null);
                                }

                                // Records every level before finishing, so the stored values are
                                // written while the activity still exists.
                                saveMaterialInfo();
                                getActivity().finish();
                            } catch (NullPointerException e) {
                                ToastHelper.showShortToast(App.context(), R.string.courseware_chapter_dir_exception);
                            }
                        }
                    } else {
                        teachingMaterialId = "";
                        showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
				/* 请求失败，显示错误页面 */
                teachingMaterialId = "";
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);

                hideLoading();
            }

            @Override
            public void onCanceled() {
				/* 请求取消，显示错误页面 */
                teachingMaterialId = "";
                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);

                hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 记录树jsonlist
     */
    private void genChapterListJson() {
        // A null list leaves the previous JSON in place.
        List<LcmsChapter> nodeList = mTreeListAdapter.getAllLoadNodeList();
        if (nodeList != null) {
            mChapterListJson = new Gson().toJson(nodeList);
        }
    }

    /**
     * 初始化目录树
     */
    private void initTreeListData() {
        if (context == null) {
            return;
        }
        // A fresh adapter is built for each loaded tree and replaces any earlier one.
        mTreeListAdapter = new ChapterTreeListAdapter(context, chapterList, true);
        mTreeListAdapter.setOnTreeCallBack(new ChapterTreeListAdapter.OnTreeCallBack() {
            @Override
            public boolean onSelectNode(LcmsChapter node) {
                // Returning false rejects the selection while the fragment has no context or
                // activity.
                if (CoursewareChapterFragment.this.context == null || CoursewareChapterFragment.this.getActivity() == null) {
                    return false;
                }
                ((CoursewareChapterDirActivity) CoursewareChapterFragment.this.getActivity()).changeChoosedState(Constant.COURSEWARE_DIR.CHAPTER, true);
                // These static fields are read later by the confirm path and by saveMaterialInfo.
                Constant.chapterId = node.getIdentifier();
                Constant.chapterName = node.getTitle();
                Constant.chapterIdPath = CourseUtil.getChapterNodePath(node);
                Constant.chapterIdPosition = CourseUtil.getChapterNodePosition(node);
                Constant.chapterNamePath = CourseUtil.getChapterNamePath(node);

                btConfirm.setEnabled(true);

                selectedChapter = node;

                return true;
            }

            @Override
            public void onNodeExpandOrNot(LcmsChapter node) {
            }

            @Override
            public void onNodeExpand(LcmsChapter node) {
            }

            @Override
            public ArrayList<String> getParentIDList(String nodeID) {
                return null;
            }
        });
        lvChapterTreeview.setAdapter(mTreeListAdapter);
        if (chapterMap != null && autoLocation) {
            // Scrolls to the row index the adapter computes from the stored PATH and POSITION
            // strings.
            lvChapterTreeview.setSelection(mTreeListAdapter.locationSelection(chapterMap.get("PATH"), chapterMap.get("POSITION")));
        }
        lvChapterTreeview.setVisibility(View.VISIBLE);

    }

    /**
     * 记录相关信息
     */
    private void saveMaterialInfo() {
        // Records section, grade, subject, material, chapter, thumbnail and tree, reading all
        // values except the tree from Constant statics. The section is passed as both path and id,
        // with empty strings for the position and the name path.
        ICourseManager iCourseManager = new CourseManager.Builder(context).builder();
        //记录学校
        iCourseManager.recordScholl(Constant.sectionId, "",
                Constant.sectionId, Constant.sectionName, "");
        //记录年级
        iCourseManager.recordGradle(Constant.gradeIdPath, Constant.gradeIdPosition,
                Constant.gradeId, Constant.gradeName, Constant.gradeNamePath);
        //记录科目
        iCourseManager.recordSubject(Constant.subjectIdPath, Constant.subjectIdPosition,
                Constant.subjectId, Constant.subjectName, Constant.subjectNamePath);
        //记录教材
        iCourseManager.recordTeachingMaterial(Constant.teachingMaterialIdPath, Constant.teachingMaterialIdPosition,
                Constant.teachingMaterialId, Constant.teachingMaterialName, Constant.teachingMaterialNamePath);
        //记录课时
        iCourseManager.recordChapter(Constant.chapterIdPath, Constant.chapterIdPosition,
                Constant.chapterId, Constant.chapterName, Constant.chapterNamePath);
        //记录教材插图
        iCourseManager.recordTeachingMaterialThumb(Constant.teachingMaterialImg);
        //记录当前课时目录树
        iCourseManager.recordChapterList(mChapterListJson);
    }


    public void showLoading() {
        // The visibility checks make repeated show and hide calls no-ops.
        if (flLoadingView.getVisibility() == View.GONE) {
            flLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (flLoadingView.getVisibility() == View.VISIBLE) {
            flLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 当课时列表为空时显示情况
     */
    private void showEmptyView() {
        if (context != null) {
            // Fills the tip with the edition string as its format argument.
            tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip, context.getString(R.string.courseware_edition)));
            tvEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当课时列表为空时不显示情况
     */
    private void hideEmptyView() {
        // Hides all three views of the error page, whichever state set them.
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
     * 显示错误页面
     *
     * @param pageState Constant.PAGE_STATE
     */
    private void showExceptionPage(Constant.PAGE_STATE pageState) {
        // The list is hidden for both states; other states only hide the list.
        lvChapterTreeview.setVisibility(View.GONE);

        if (context != null) {
            if (pageState == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE) {
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvEmptyTip2.setVisibility(View.GONE);
                btOperate.setVisibility(View.GONE);

                tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip, context.getString(R.string.courseware_edition)));
                tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_ppt_empty, 0, 0);
            } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvEmptyTip2.setVisibility(View.VISIBLE);
                btOperate.setVisibility(View.VISIBLE);

                tvEmptyTip.setText(R.string.courseware_no_network_tip1);
                tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
                tvEmptyTip2.setText(R.string.courseware_no_network_tip2);
                btOperate.setText(R.string.courseware_setting);
                // Each call adds a listener that opens the system wireless settings; the tag
                // records the state the button was set up for.
                btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
                btOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isLoadShow false skips the same-id guard, so the tree is always refetched for the
        // confirm check.
        requestChapterListData(Constant.teachingMaterialId, false);

        /* 数据统计 */
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnsureChapterSetting();
    }

    /**
     * The event is sticky and delivered on the main thread, so one posted before registration
     * still arrives. A reload happens only while the list is hidden and the network is available.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkConnectSuccessEvent event) {
        if (lvChapterTreeview != null && lvChapterTreeview.getVisibility() == View.GONE && WifiConditionUtils.isNetAvailable(getContext())) {
            initData();
        }
    }

}
