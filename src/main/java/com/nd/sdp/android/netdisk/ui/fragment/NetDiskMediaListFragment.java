/*
 * Shows a four-column grid of image or video FileItems passed in through fragment arguments, and
 * lets the user toggle each item's path in the shared Variable.choosedMediaList. The host context
 * must implement ChoosedFileCallback: onAttach casts it and registers with EventBus, and onDetach
 * clears the list and unregisters. onCreate reads the arguments, and onViewCreated builds the
 * adapter and then calls displayList, which chooses between the grid and an empty-state message.
 * Each toggle posts a MediaListRefreshEvent whose page index decides which fragments redraw
 * through the main-thread subscriber.
 */
package com.nd.sdp.android.netdisk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.event.MediaListRefreshEvent;
import com.nd.sdp.android.netdisk.interfaces.ChoosedFileCallback;
import com.nd.sdp.android.netdisk.interfaces.OnItemClickListener;
import com.nd.sdp.android.netdisk.ui.adapter.NetDiskMediaListAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetDiskMediaListFragment extends Fragment {
    /**
     * Replaced in onCreate by the data_list argument, then handed to the adapter in onViewCreated;
     * it becomes null if the arguments hold no data_list, which is why onDetach checks it.
     */
    private List<FileItem> mediaList = new ArrayList<>();

    private NetDiskMediaListAdapter albumListAdapter;
    private LinearLayout llExceptionLayout;
    private TextView tvExceptionText;
    private RecyclerView rvImageList;
   

    /**
     * Assigned from the host context in onAttach; each use still checks it for null.
     */
    private ChoosedFileCallback callback;

    
    /**
     * Holds the shared selection size as it was just before the latest toggle in checkedImage.
     */
    private int choosedFileSize;
    public static final int GRID_ITEM_NUM = 4;
    /**
     * Read from the sub_category_index argument; true selects the picture wording in the empty
     * message and is also passed to the adapter.
     */
    private boolean isShowImage;
    /**
     * This fragment's page number; it is matched against incoming refresh events and mapped to the
     * index that checkedImage posts.
     */
    private int pageIndex;

    public NetDiskMediaListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failure of the cast, such as a host that does not implement ChoosedFileCallback, is
        // rethrown as a RuntimeException, so the fragment cannot attach to such a host.
        try {
            callback = (ChoosedFileCallback)getContext();
        } catch (Exception e) {
            throw new RuntimeException(getContext().toString() + " must implement Callback");
        }
        // Paired with unregister in onDetach; without this registration onEventAsyncThread never
        // receives refresh events.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaList = getArguments().getParcelableArrayList("data_list");
            isShowImage = getArguments().getBoolean("sub_category_index");
            pageIndex = getArguments().getInt("page_index");
            // After clearing, the arguments hold no entries, so a later onCreate that reads them
            // gets a null list, false and zero.
            getArguments().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_net_disk_media, container, false);
        rvImageList = (RecyclerView) view.findViewById(R.id.rv_netdisk_media_list);
        llExceptionLayout = (LinearLayout) view.findViewById(R.id.ll_netdisk_media_exception_layout);
        tvExceptionText = (TextView) view.findViewById(R.id.tv_exception_empty_tip);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //配置RecyclerView
        rvImageList.setLayoutManager(new GridLayoutManager(rvImageList.getContext(), GRID_ITEM_NUM));
        rvImageList.addItemDecoration(new DividerGridItemDecoration(getContext()));
        //设置Adapter
        albumListAdapter = new NetDiskMediaListAdapter(getActivity(), mediaList, isShowImage);
        rvImageList.setAdapter(albumListAdapter);

        // A checkbox tap returns checkedImage's result to the adapter (1 for a non-empty path, 0
        // otherwise); a file tap passes the path to the dependency's preview, with null for the
        // other two arguments.
        albumListAdapter.setOnItemClickListener(new OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int onCheckedClick(int position, FileItem fileItem) {
                return checkedImage(fileItem.getPath());
            }

            @Override
            public void onFileClick(int position, FileItem fileItem) {
                NetDiskDependency.getInstance().previewFile(getContext(), null, null, fileItem.getPath());
            }
        });

        // Runs after the adapter is set, so the notifyDataSetChanged inside displayList reaches
        // the adapter rather than being skipped.
        displayList();
    }
    

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggles a path in the shared selection: it is removed if present and added if absent. The
     * callback is then told and a refresh event is posted. Returns 1 when the path was handled, or
     * 0 for a null or empty path, in which case nothing changes.
     */
    private int checkedImage(String path) {
        int state = 0;//0：未成功，1：成功

        if (!TextUtils.isEmpty(path)) {
            choosedFileSize = Variable.choosedMediaList.size();
            if (Variable.choosedMediaList.contains(path)) {
                Variable.choosedMediaList.remove(path);
            } else {
                Variable.choosedMediaList.add(path);
            }
            state = 1;
            if (callback != null) {
                callback.onFileChecked(path);
            }
            // Maps this page to the page that must redraw: pages 0 and 2 post 1, page 1 posts
            // -999, meaning every page, and any other page posts 0. For example, a toggle on page
            // 0 posts 1, so only a fragment whose pageIndex is 1 redraws; a toggle on page 1
            // redraws every registered fragment.
            int index = 0;
            if (pageIndex == 0) {
                index = 1;
            } else if (pageIndex == 1) {
                index = -999;
            } else if (pageIndex == 2) {
                index = 1;
            }
            //通知相关页面刷新列表，-999表示全部页面
            EventBus.getDefault().post(new MediaListRefreshEvent(index));
        }
        return state;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mediaList != null) {
            mediaList.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * With items present, this shows the grid, refreshes it and tells the callback that loading
     * has finished. Otherwise it hides the grid and shows an empty icon with a message filled with
     * the picture or video word. It touches the views directly, so it must run after onCreateView.
     */
    public void displayList() {
        if (!CollectionUtils.isEmpty(mediaList)) {
            llExceptionLayout.setVisibility(View.GONE);
            rvImageList.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
            if (callback != null) {
                callback.onLoadDataFinished();
            }
        } else {
            rvImageList.setVisibility(View.GONE);
            llExceptionLayout.setVisibility(View.VISIBLE);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_net_disk_dir_empty, 0, 0);
            tvExceptionText.setText(getString(R.string.netdisk_media_is_empty, getString(isShowImage ? R.string.global_picture : R.string.global_video)));
        }
    }

    /**
     * Does nothing until onViewCreated has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (albumListAdapter != null) {
            albumListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Although named for an async thread, it is delivered on the main thread; it redraws when the
     * event targets every page (-999) or this fragment's pageIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MediaListRefreshEvent event) {
        if (event.getPageIndex() == -999 || event.getPageIndex() == pageIndex) {
            notifyDataSetChanged();
        }
    }
    

    @Override
    public void onPause() {
        super.onPause();
        // Asks the dependency to cancel file preview each time the fragment pauses, including a
        // preview started from onFileClick.
        NetDiskDependency.getInstance().cancelPreviewFile();
    }

    public interface OnNetDiskMediaListFragmentListener {
        void onCheckAll(boolean isChecked);
    }
}
