/*
 * Wraps a SwipeMenuListView to serve the ILinkListView contract. It sets up a left-swipe delete
 * menu, a LinkListAdapter, and click handlers that pass rename, delete and connect actions to the
 * registered ActionListener. The setters turn incoming LinkInfo rows into ExtendLinkInfo entries
 * and stamp them with the connected PC id, connectable flags and PPT playback details. They keep
 * the adapter's list ordered with the connected entry first and connectable entries ahead of the
 * rest. Connectable state is held in mConnectableMap by PC id and survives each setLinkList call,
 * so flags reported earlier are reapplied to new rows.
 */
package com.nd.pptshell.connectlist.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.connectlist.ImageLoadDelegate;
import com.nd.pptshell.connectlist.model.ExtendLinkInfo;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.ui.connectlist.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: LinkListViewWrapper
 * @Description: 连接列表视图包装器
 */
public class LinkListViewWrapper implements ILinkListView {
    private SwipeMenuListView mListView;
    private LinkListAdapter mLinkListAdapter;
    private ActionListener mOnActionListener;
    /**
     * Compared with each entry's getPcIdString(); null or empty means no entry is marked
     * connected.
     */
    private String mConnectedPcId;
    /**
     * These three PPT values are cached so that rows built later by setLinkList get the same
     * playback details.
     */
    private int mPptTotalPage;
    private int mPptCurPage;
    private String mPptFileName;
    private Context mContext;
    /**
     * Connectable flag per PC id, written by setLinkConnectable and read by setLinkList and the
     * two insertion sorts; a missing id counts as not connectable.
     */
    private HashMap<Integer, Boolean> mConnectableMap = new HashMap<>();
    /**
     * Obtained lazily on the first item click.
     */
    private ClickResponseHelper mClickResponseHelper;
    /**
     * When true, only the first entry stays visible; setLinkList also applies it to newly built
     * rows.
     */
    private boolean mIsShowOnlyTopOneItem;
    private final int INVALID_INDEX = -1;

    public LinkListViewWrapper(@NonNull SwipeMenuListView listView) {
        mListView = listView;
        mContext = listView.getContext();
        init();
    }

    private void init() {
        // Each swipe menu gets exactly one item, the delete button, which is why the click
        // listener treats index 0 as delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(R.drawable.bg_btn_delete);
                deleteItem.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.swipemenu_item_width));
                deleteItem.setIcon(R.drawable.icon_connect_del);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(12);
                deleteItem.setTitle(R.string.label_del);
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mListView.setMenuCreator(creator);

        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mLinkListAdapter = new LinkListAdapter(mContext);
        mListView.setAdapter(mLinkListAdapter);
        mLinkListAdapter.setOnRenameListener(new LinkListAdapter.OnRenameListener() {
            @Override
            public void onRename(LinkInfo linkInfo) {
                if (mOnActionListener != null) {
                    mOnActionListener.onShowRenameDialog(linkInfo);
                }
            }
        });

        // Index 0 is the single delete item added by the creator; returning false lets the library
        // close the menu after the click.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        if (mOnActionListener != null) {
                            mOnActionListener.onDelete((LinkInfo) mLinkListAdapter.getItem(position));
                        }
                    default:
                        break;
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The helper's onClick() result gates the connect action, so a click it rejects
                // does nothing.
                if (mClickResponseHelper == null) {
                    mClickResponseHelper = ClickResponseHelper.getInstance(mContext);
                }

                if (mClickResponseHelper.onClick() && mOnActionListener != null) {
                    LinkInfo linkInfo = (LinkInfo) mLinkListAdapter.getItem(position);
                    // Entries hidden by the top-one mode cannot be connected by clicking.
                    if (linkInfo.getIsVisible()) {
                        mOnActionListener.onConnect(linkInfo);
                    }
                }
            }
        });
    }

    @Override
    public void setOnActionListener(ActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    public synchronized void setIsShowOnlyTopOneItem(boolean isShowOnlyTopOneItem) {
        mIsShowOnlyTopOneItem = isShowOnlyTopOneItem;
        List<ExtendLinkInfo> extendLinkInfoList = mLinkListAdapter.getDataList();
        if (extendLinkInfoList.size() >= 1) {
            extendLinkInfoList.get(0).setIsVisible(true);
            int count = extendLinkInfoList.size();
            for (int i=1; i<count; i++) {
                extendLinkInfoList.get(i).setIsVisible(!isShowOnlyTopOneItem);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void setLinkConnectable(int pcId, boolean isConnectable) {
        List<ExtendLinkInfo> extendLinkInfoList = mLinkListAdapter.getDataList();
        int count = extendLinkInfoList.size();
        for (int i = 0; i < count; i++) {
            ExtendLinkInfo extendLinkInfo = extendLinkInfoList.get(i);
            if (extendLinkInfo.getPcId() != null && pcId == extendLinkInfo.getPcId()) {
                //可连接的连接中心排在前面
                mConnectableMap.put(pcId, isConnectable);
                extendLinkInfo.setConnectable(isConnectable);
                if (isConnectable) {
                    insertSortConnect(extendLinkInfoList, mConnectableMap, i);
                } else {
                    insertSortDisConnect(extendLinkInfoList, mConnectableMap, i);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public synchronized void setLinkList(List<LinkInfo> rows) {
        List<ExtendLinkInfo> extendLinkInfoList = new ArrayList<>(rows.size());
        HashMap<Integer, Boolean> connectableMap = new HashMap<>(rows.size());
        int rowsCount = rows.size();
        for (int i = 0; i < rowsCount; i++) {
            LinkInfo linkInfo = rows.get(i);
            ExtendLinkInfo extendLinkInfo = new ExtendLinkInfo(linkInfo);
            // True only when the map holds true for this id; ids never reported connectable start
            // as not connectable.
            boolean isConnectable = (mConnectableMap.containsKey(linkInfo.getPcId()) && mConnectableMap.get(linkInfo.getPcId()));
            boolean isConnected = (!TextUtils.isEmpty(mConnectedPcId) && extendLinkInfo.getPcIdString().equals(mConnectedPcId));
            extendLinkInfo.setConnectable(isConnectable);
            extendLinkInfo.setConnected(isConnected);
            extendLinkInfo.setPptFileName(mPptFileName);
            extendLinkInfo.setPptTotalPage(mPptTotalPage);
            extendLinkInfo.setPptCurPage(mPptCurPage);
            // Index 0 is forced visible further down, after sorting.
            extendLinkInfo.setIsVisible(!mIsShowOnlyTopOneItem);
            extendLinkInfoList.add(extendLinkInfo);
            if (linkInfo.getPcId() != null) {
                connectableMap.put(linkInfo.getPcId(), isConnectable);
            }
        }

        // The list must be in the adapter before setLinkConnectable is replayed, because that
        // method searches and reorders the adapter's list. HashMap iteration order is unspecified,
        // and each call repositions one entry.
        mLinkListAdapter.setDataList(extendLinkInfoList);
        if (connectableMap.size() > 0) {
            for (Integer linkId : connectableMap.keySet()) {
                setLinkConnectable(linkId.intValue(), connectableMap.get(linkId));
            }
        }

        //连接中的连接中心排序至第一条
        List<ExtendLinkInfo> dataList = mLinkListAdapter.getDataList();
        int index = INVALID_INDEX;
        int dataCount = dataList.size();
        for (int i=0; i<dataCount; i++) {
            ExtendLinkInfo extendLinkInfo = dataList.get(i);
            if (extendLinkInfo.isConnected()) {
                index = i;
                break;
            }
        }

        // This is a swap, not a shift: with the connected entry at index 3, entries 0 and 3
        // exchange places while 1 and 2 stay put. It runs after the connectable reordering, so the
        // connected entry ends up first.
        if (index != INVALID_INDEX && index != 0) {
            Collections.swap(dataList, 0, index);
        }

        // The top entry stays visible even when top-one mode hides the others.
        if (dataList.size() > 0) {
            dataList.get(0).setIsVisible(true);
        }

        notifyDataSetChanged();
    }

    @Override
    public synchronized void setPlayPptInfo(String pptFileName, int pptTotalPage, int pptCurPage, ImageLoadDelegate thumbnailLoadDelegate) {
        mPptFileName = pptFileName;
        mPptTotalPage = pptTotalPage;
        mPptCurPage = pptCurPage;
        mLinkListAdapter.setThumbnailLoadDelegate(thumbnailLoadDelegate);
        List<ExtendLinkInfo> dataList = mLinkListAdapter.getDataList();
        int dataCount = dataList.size();
        for (int i = 0; i < dataCount; i++) {
            ExtendLinkInfo extendLinkInfo = dataList.get(i);
            extendLinkInfo.setPptFileName(pptFileName);
            extendLinkInfo.setPptTotalPage(pptTotalPage);
            extendLinkInfo.setPptCurPage(pptCurPage);
        }
        notifyDataSetChanged();
    }

    @Override
    public synchronized void setConnectedPcId(String pcId) {
        mConnectedPcId = pcId;
        List<ExtendLinkInfo> dataList = mLinkListAdapter.getDataList();
        int index = -1;
        int dataCount = dataList.size();
        for (int i = 0; i < dataCount; i++) {
            ExtendLinkInfo extendLinkInfo = dataList.get(i);
            if (!TextUtils.isEmpty(pcId)) {
                if (extendLinkInfo.getPcIdString().equals(pcId)) {
                    extendLinkInfo.setConnected(true);
                    index = i;
                } else {
                    extendLinkInfo.setConnected(false);
                }
            } else {
                extendLinkInfo.setConnected(false);
            }
        }

        if (index != -1 && index != 0) {
            Collections.swap(dataList, 0, index);
        }

        if (dataList.size() > 0) {
            dataList.get(0).setIsVisible(true);
        }

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        mLinkListAdapter.notifyDataSetChanged();
    }


    /**
     * Moves the entry at end upward one step at a time. It passes each predecessor that is not
     * connectable or that has an earlier time, when both times are non-null. It stops at the first
     * connectable predecessor whose time is not earlier or is unknown. Example: [A connectable
     * time 5, B not connectable, C time 9], end 2: passing B gives [A,C,B], and A's 5 < 9 gives
     * [C,A,B].
     */
    private void insertSortConnect(List<ExtendLinkInfo> connectList, HashMap<Integer, Boolean> connectableMap, int end) {
        boolean state = true;
        // Index 0 is already at the top, and an out-of-range index is ignored.
        if (end >= connectList.size() || end == 0) {
            return;
        }

        LinkInfo temp = connectList.get(end);
        for (int i = end - 1; i >= 0 && state; i--) {
            LinkInfo cur = connectList.get(i);
            Integer id = cur.getPcId();
            if ((connectableMap.get(id) == null || !connectableMap.get(id))
                    || (cur.getTime() != null && temp.getTime() != null && cur.getTime() < temp.getTime())) {
                //直接与序列一位一位比较，如果序列中已为可连接状态且其时间不早于当前项则跳出循环
                Collections.swap(connectList, i + 1, i);
            } else {
                state = false;
            }
        }
    }

    /**
     * Moves the entry at start downward past each following connectable entry and stops at the
     * first one that is not connectable or is unmapped. Example: [X, Y connectable, Z not], start
     * 0: one swap gives [Y,X,Z], then Z ends the loop.
     */
    private void insertSortDisConnect(List<ExtendLinkInfo> connectList, HashMap<Integer, Boolean> connectableMap, int start) {
        boolean state = true;
        if (start >= connectList.size()) {
            return;
        }

        for (int i = start + 1; i > start && i < connectList.size() && state; i++) {
            Integer id = connectList.get(i).getPcId();
            if (connectableMap.get(id) != null && connectableMap.get(id)) {
                //直接与序列一位一位比较，如果序列中不为可连接状态则跳出循环
                Collections.swap(connectList, i - 1, i);
            } else {
                state = false;
            }
        }
    }
}
