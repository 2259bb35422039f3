/*
 * Shows a tree of course nodes in a ListView, with a loading overlay and empty or no-network
 * views, for subclasses that fetch the data and handle selection. A subclass loads nodes and
 * passes them to initTreeListData. That method builds the adapter directly, or first narrows the
 * nodes with SubNodesParser when a cached POSITION code exists, and then scrolls to the cached
 * place. Tapping a leaf may fetch its children from the server: they are attached and expanded if
 * their dimension continues the parent's; otherwise the node goes to selectNode. onCreate must run
 * before initTreeListData, and onCreateView before any show or hide method, because they fill
 * cacheData, autoLocation and the views.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SerializableMap;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.parser.SubNodesParser;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseResult;
import com.nd.pptshell.courseware.ui.adapter.TreeListAdapter;
import com.nd.pptshell.event.NetWorkConnectSuccessEvent;
import com.nd.pptshell.user.UserSubmitButton;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.WifiConditionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

/**
 * 教学资源列表基类
 *
 */
public abstract class CoursewareBaseFragment extends Fragment implements View.OnClickListener {

	/* 上下文 */
	protected Context context;
	/* 布局 */
	protected ListView mTreeView;
	/* 适配器 */
	protected TreeListAdapter mTreeAdapter;
	/* 缓存参数 */
	protected Map<String, String> cacheData;

	/* 异常状态视图 */
	protected FrameLayout flLoadingView;
	protected TextView tvEmptyTip;
	protected TextView tvEmptyTip2;
	protected Button btOperate;

	/* 确认操作视图 */
	protected LinearLayout llComfirm;
	protected UserSubmitButton btConfirm;

	/* 参数:标记是否启动定位 */
	protected boolean autoLocation;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		// 读取缓存参数
		String cacheKey = getCacheKey();
		if (!TextUtils.isEmpty(cacheKey)) {
			// When a subclass returns a non-empty key, the arguments must hold a SerializableMap
			// under that key, because the result is cast and dereferenced with no null check.
			cacheData =
					((SerializableMap) getArguments().getSerializable(cacheKey)).getMap();
		}

		// 有缓存参数时启动定位
		autoLocation = cacheData != null;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false, so the Fragment framework adds it to the
		// container itself.
		View view = inflater.inflate(R.layout.layout_courseware_dir_tree, container, false);
		mTreeView = (ListView) view.findViewById(R.id.lv_courseware_dir_listview);

		llComfirm = (LinearLayout) view.findViewById(R.id.ll_courseware_confirm);
		btConfirm = (UserSubmitButton) view.findViewById(R.id.bt_courseware_confirm);

		// 初始化异常布局
		flLoadingView = (FrameLayout) view.findViewById(R.id.fl_onloading_container);
		tvEmptyTip = (TextView) view.findViewById(R.id.tv_exception_empty_tip);
		tvEmptyTip2 = (TextView) view.findViewById(R.id.tv_exception_empty_tip2);
		btOperate = (Button) view.findViewById(R.id.bt_exception_operate_btn);

		View headview = LayoutInflater.from(context).inflate(R.layout.layout_courseware_dir_tree_headview, null);
		// The header and footer are added here, before any adapter is set; initTree sets the
		// adapter later, so this order always holds.
		mTreeView.addHeaderView(headview);
		// add bottom padding
		View footview = new View(context);
		// An empty view 6dp tall serves as bottom padding below the last list row.
		footview.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
				ScreenUtils.dip2px(context, 6)));
		mTreeView.addFooterView(footview);

		// The confirm bar starts hidden, and its button clicks go to onClick, which a subclass
		// overrides to act on them.
		llComfirm.setVisibility(View.GONE);
		btConfirm.setOnClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The isRegistered check stops EventBus from throwing on a second register if the fragment
		// is attached again without detaching.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	protected void showExceptionPage(Constant.PAGE_STATE mPageState) {
		// The list is hidden before the context check, so onEvent still sees a GONE list and can
		// trigger a reload even when no tip is drawn.
		mTreeView.setVisibility(View.GONE);
		if (context == null) return;

		// Only the empty-course and network states change the tip views; any other state just
		// hides the list.
		if (mPageState == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE) {
			tvEmptyTip.setVisibility(View.VISIBLE);
			tvEmptyTip2.setVisibility(View.GONE);
			btOperate.setVisibility(View.GONE);

			// The module name from getExceptionModuleId is inserted into the shared empty-tip
			// format string.
			tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip,
					context.getString(getExceptionModuleId())));
			tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_ppt_empty, 0, 0);

		} else if (mPageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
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
					// The settings button opens the system wireless settings so the user can
					// reconnect.
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
		}
	}

	protected void showLoading() {
		if (flLoadingView.getVisibility() == View.GONE) {
			flLoadingView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideLoading() {
		if (flLoadingView.getVisibility() == View.VISIBLE) {
			flLoadingView.setVisibility(View.GONE);
		}
	}

	protected void showEmptyView() {
		// The text is set only while the tip is hidden, and the drawable set by showExceptionPage
		// is left unchanged.
		if (tvEmptyTip.getVisibility() == View.GONE && context != null) {
			tvEmptyTip.setText(context.getString(R.string.courseware_dir_empty_tip,
					context.getString(getExceptionModuleId())));
			tvEmptyTip.setVisibility(View.VISIBLE);
		}
	}

	protected void hideEmptyView() {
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

	protected void initTreeAdapter(List<LcmsCourse> mCourseManagerList) {
		if (context == null) return;
		mTreeAdapter = new TreeListAdapter(context, mCourseManagerList, true);
		mTreeAdapter.setOnTreeCallBack(new TreeListAdapter.OnTreeCallBack() {
			@Override
			public void onNodeExpandOrNot(LcmsCourse courseNode) {

			}

			@Override
			public void onNodeExpand(LcmsCourse courseNode) {

			}

			@Override
			public boolean onSelectNode(final LcmsCourse courseNode) {
				// Returns false without acting once the fragment has no context or activity, for
				// example after a late tap during detach.
				if (context == null || getActivity() == null) return false;
				// Only nodes the adapter reports as leaves go to requestChildNode; inner nodes
				// just return true.
				if (courseNode.isLeaf()) {
					requestChildNode(courseNode);
				}
				return true;
			}

			@Override
			public ArrayList<String> getParentIDList(String NodeId) {
				return null;
			}
		});
	}

	/**
	 * 请求子节点数据
	 *
	 * @param courseNode
	 */
	private void requestChildNode(final LcmsCourse courseNode) {
		// 有维度信息且路径为空或含分隔符时，向服务器请求子节点
		boolean isLeaf = !TextUtils.isEmpty(courseNode.getTagDimension()) &&
				(TextUtils.isEmpty(courseNode.getPatternPath()) || courseNode.getPatternPath().contains("/"));
		// The server is asked only when the node has a dimension and its path is empty or contains
		// "/". For example, a dimension and path "a/b" trigger a request, but path "ab" selects
		// the node at once.
		if (!isLeaf) {
			selectNode(courseNode);
		} else {
			// A new course manager is built for each tapped node.
			final ICourseManager courseManager = new CourseManager.Builder(context).builder();
			courseManager.getCourseFromGradle(courseNode.getPatternPath(), new LcmsCourseManager.CourseCallBack() {
				@Override
				public void onSuccess(JsonRpc course) {
					List<LcmsCourse> items = null;
					if (course != null && course.getBean() != null) {
						// Only the first result's items are used; an empty list, a missing result
						// or missing items leave items null, so the node is selected instead.
						List<LcmsCourseResult> temp = (List<LcmsCourseResult>) course.getBean();
						if (temp != null && temp.size() > 0) {
							LcmsCourseResult mLcmsCourseResult = temp.get(0);
							if (mLcmsCourseResult != null && mLcmsCourseResult.getItems() != null
									&& mLcmsCourseResult.getItems().size() > 0) {
								items = mLcmsCourseResult.getItems();
							}
						}
					}

					if (items != null && items.size() > 0) {
						String preDimen = courseNode.getTagDimension();
						String childDimen = "";
						// The first child's ndNode decides the case. Children are attached if
						// either dimension is empty or the child code starts with the parent's;
						// with parent "K12", a child "K12/math" is attached and a child "X01"
						// makes the parent selected.
						LcmsCourse temp = items.get(0);
						if (temp != null && temp.getTarget() != null
								&& !TextUtils.isEmpty(temp.getTarget().getNdNode())) {
							childDimen = temp.getTarget().getNdNode();
						}

						// 判断是否为叶子节点
						if (TextUtils.isEmpty(preDimen) || TextUtils.isEmpty(childDimen)
								|| childDimen.startsWith(preDimen)) {
							initNodeHierarchy(courseNode, items);
							courseNode.setLevelItems(items);
							// The adapter is refreshed first so the new children exist before the
							// node's expand state is toggled.
							mTreeAdapter.notifyDataSetChanged();
							// 收起展开列表
							mTreeAdapter.onClickNodeExpandOrFoldIcon(courseNode);
						} else {
							selectNode(courseNode);
						}
					} else {
						// A reply with no children means the node is a real leaf, so it is passed
						// to the subclass.
						selectNode(courseNode);
					}
				}

				@Override
				public void onCanceled() {

				}

				@Override
				public void onFailed(Throwable e) {
					// Only an HTTP error whose JSON code is TAG_CASCADE_NOT_EXIST, compared
					// ignoring case, selects the node; any other failure leaves the tap with no
					// effect.
					e.printStackTrace();
					// 点击后请求服务器，假如其下没有子节点，的代码为TAG_CASCADE_NOT_EXIST
					if (e instanceof HttpException) {
						HttpException httpException = (HttpException) e;

						try {
							// A missing error body or unparsable JSON throws here and is caught
							// below, so the node stays unselected.
							String errorBody = httpException.response().errorBody().string();
							JSONObject errorJsonObject = JSON.parseObject(errorBody);
							String code = errorJsonObject.getString("code");

							if ("TAG_CASCADE_NOT_EXIST".equalsIgnoreCase(code)) {
								selectNode(courseNode);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				@Override
				public void onComplete() {

				}
			});
		}
	}

	/**
	 * 初始化树节点层级关系
	 */
	protected void initNodeHierarchy(LcmsCourse parent, List<LcmsCourse> mCourseManagerList) {
		// Each fetched child is linked back to the tapped node before the list is attached to it
		// as its level items.
		for (LcmsCourse child : mCourseManagerList) {
			child.setParent(parent);
		}
	}

	/**
	 * 网络重连事件完毕后回调
	 */
	public abstract void onNetworkReconnected();

	/**
	 * 获取页面异常提示文本
	 */
	public abstract int getExceptionModuleId();

	/**
	 * 选择了树节点
	 */
	public abstract void selectNode(LcmsCourse courseNode);

	/**
	 * 获取缓存Key
	 */
	public String getCacheKey() {
		// The empty default means onCreate reads no cache, so autoLocation stays false.
		return "";
	}

	/**
	 * 请求数据
	 *
	 * @param codeId
	 */
	public abstract void requestData(String codeId);

	/**
	 * 假如是教材列表，单独缓存处理
	 *
	 * @return
	 */
	public boolean isMaterial() {
		// When true, initTreeListData calls parseMaterial instead of parse.
		return false;
	}

	/**
	 * 网络重连上的回调事件
	 *
	 * @param mWiFiConnectSuccessEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(NetWorkConnectSuccessEvent mWiFiConnectSuccessEvent) {
		// The event is sticky, so one posted before registration is delivered on attach. It
		// reloads only while the list is hidden, meaning an error page is shown or the tree has
		// not been built yet, and only if the network is now available.
		if (mTreeView != null && mTreeView.getVisibility() == View.GONE) {
			if (WifiConditionUtils.isNetAvailable(getContext())) {
				onNetworkReconnected();
			}
		}
	}

	/**
	 * 初始化树列表数据
	 */
	protected void initTreeListData(List<LcmsCourse> mCourseManagerList) {

		// 无缓存参数，直接初始化
		if (cacheData == null) {
			initTree(mCourseManagerList);
		}
		// 有缓存参数，按缓存位置定位
		else {
			// POSITION holds the node code to locate; with no code, or with autoLocation off, the
			// full list is shown unfiltered.
			String ndCode = cacheData.get("POSITION");
			if (!TextUtils.isEmpty(ndCode) && autoLocation) {
				SubNodesParser mParser = new SubNodesParser(mCourseManagerList, ndCode, new SubNodesParser.CallBack() {
					@Override
					public void onSuccess(List<LcmsCourse> subItems) {
						// The parser hands back the sub-items it found, and the tree is built from
						// them.
						initTree(subItems);
					}

					@Override
					public void onFailed(Throwable e) {
						// If no match is found, the parse failure is shown as an empty course page
						// and the loading overlay is removed.
						showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE);
						hideLoading();
					}
				});
				if (isMaterial()) {
					mParser.parseMaterial();
				} else {
					mParser.parse();
				}
			} else {
				initTree(mCourseManagerList);
			}
		}
	}


	/**
	 * Empty by default; receives confirm-button clicks registered in onCreateView.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 初始化树列表
	 */
	private void initTree(List<LcmsCourse> mCourseManagerList) {
		// 初始化适配器
		initTreeAdapter(mCourseManagerList);
		// The adapter must be set before locationSelection runs, because that lookup reads the
		// adapter's nodes.
		mTreeView.setAdapter(mTreeAdapter);
		// 定位树位置
		if (cacheData != null && autoLocation) {
			// The adapter turns the cached PATH and POSITION into a list index, and the list then
			// scrolls to it.
			int selection = mTreeAdapter.locationSelection(
					cacheData.get("PATH"), cacheData.get("POSITION"));
			mTreeView.setSelection(selection);
		}
		// The list is made visible last, which also stops onEvent from triggering further reloads.
		mTreeView.setVisibility(View.VISIBLE);
	}
}
