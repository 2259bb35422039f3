/*
 * Shows past connection records in a swipeable list with rename and delete actions, plus a scan
 * entry whose layout depends on whether any history exists. onCreateView inflates the layout,
 * wires both scan buttons to one listener, then sets up the bottom drawer and the list.
 * setConnectHistory later swaps the data and switches between the history and no-history layouts.
 * User actions for connecting, renaming, deleting and scanning are forwarded to the
 * OnHistoryActionListener, which must be set before the user can tap, since the callbacks use it
 * directly. Drawer height changes resize the scan area so it fills the space the drawer leaves
 * uncovered.
 */
package com.nd.pptshell.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nd.pptshell.common.util.CommonUtils;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.ui.connectlist.R;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;

import java.util.List;

public class ConnectListFragment extends Fragment implements View.OnClickListener {
    private GenericDrawerLayout mGenericDrawerLayout;
    private LottieAnimationView mLottieAnimationView;
    private ScanAreaView mScanAreaHasHistory;
    private View mScanAreaNoHistory;
    private View ivConnHelpBtn;
    private SwipeMenuListView mSwipeMenuListView;
    private int mBeginY = -1;
    private BaseAdapter mHistoryAdapter;
    private List<LinkInfo> mConnectList;
    private OnHistoryActionListener mOnHistoryActionListener;
    private TitleBar mTitleBar;
    private View mEditButton;
    private int mScanAreaInitHeight = -1;
    private ImageView ivClear;
    private EditText etName;
    private View viewLine;

    /**
     * Shared by the scan buttons in both scan areas, so either layout leads to the same onScan
     * call.
     */
    private View.OnClickListener onScanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOnHistoryActionListener.onScan();
        }
    };
    /**
     * Used by the rename dialog to show the clear icon only while the name field holds text; it
     * reads the etName and ivClear fields, which showReNameDialog reassigns for each new dialog.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etName.length() == 0) {
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Reads mConnectList directly, so a new list only appears after notifyDataSetChanged, which
     * setConnectHistory calls.
     */
    private class HistoryAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public HistoryAdapter(LayoutInflater layoutInflater) {
            this.mLayoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows show before setConnectHistory has been
            // called.
            return mConnectList == null ? 0 : mConnectList.size();
        }

        @Override
        public Object getItem(int position) {
            return mConnectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The record's own id serves as the row id.
            return mConnectList.get(position).getId();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryItemView historyItemView;
            // Rows are recycled: a view is inflated only when none is passed in, and the record
            // for this position is bound on every call.
            if (convertView == null) {
                historyItemView = (HistoryItemView) mLayoutInflater.inflate(R.layout.listitem_connect_history, null);
            } else {
                historyItemView = (HistoryItemView) convertView;
            }
            historyItemView.setLinkInfo((LinkInfo) getItem(position));
            return historyItemView;
        }
    }

    private void setupDrawerLayout(LayoutInflater inflater, View root) {
        mGenericDrawerLayout = (GenericDrawerLayout) root.findViewById(R.id.genericdrawerlayout);
        mGenericDrawerLayout.setDrawerGravity(Gravity.BOTTOM);

        // The same dimension is used by FragmentRootView when it works out the reveal size, so the
        // touch strip and the reveal size stay consistent.
        int touchSize = getResources().getDimensionPixelSize(R.dimen.drawer_touch_size);
        mGenericDrawerLayout.setTouchSizeOfClosed(touchSize);
        mGenericDrawerLayout.setTouchSizeOfOpened(touchSize);

        mTitleBar = (TitleBar) root.findViewById(R.id.titleBar);
        mTitleBar.showRightButton(false);  //默认不显示

        mEditButton = mGenericDrawerLayout.findViewById(R.id.edit_history);
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mGenericDrawerLayout.setDrawerCallback(new GenericDrawerLayout.DrawerCallback() {
            @Override
            public void onPreOpen() {

            }

            @Override
            public void onStartOpen() {
                mBeginY = -1;
            }

            @Override
            public void onEndOpen() {
                mScanAreaHasHistory.onEndOpen();
            }

            @Override
            public void onStartClose() {
            }

            @Override
            public void onEndClose() {
            }

            // Sets the scan area's height to the drawer's measured height minus remainHeight, plus
            // the drawer's top margin. FragmentRootView sets that margin from the scan area's
            // measured height. For example, a drawer of 1200, remainHeight 800 and a margin of 300
            // give 1200 - 800 + 300 = 700.
            @Override
            public void onHeightChange(int remainHeight) {
                ViewGroup.LayoutParams layoutParams = mScanAreaHasHistory.getLayoutParams();
                int targetHeight = mGenericDrawerLayout.getMeasuredHeight() - remainHeight;
                ViewGroup.MarginLayoutParams drawerLayoutMarginLayoutParams = (ViewGroup.MarginLayoutParams) mGenericDrawerLayout.getLayoutParams();
                int realHeight = targetHeight + drawerLayoutMarginLayoutParams.topMargin;
                layoutParams.height = realHeight;
                // Changing the layout params alone does not re-run layout, so a new layout is
                // requested explicitly.
                mScanAreaHasHistory.requestLayout();
            }

            @Override
            public void onTranslating(int remainHeight, float yVel, float ySpeed) {
                // Called on every translation step, whatever the direction, velocity or remaining
                // height.
                mScanAreaHasHistory.onStartClose();
            }
        });
    }

    private void setupSwipeListView(LayoutInflater inflater, View root) {
        mSwipeMenuListView = (SwipeMenuListView) root.findViewById(R.id.connect_history_list_view);
        // Every row gets the same two items in this order; the click listener below depends on
        // index 0 being rename and index 1 being delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "rename" item
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getContext());
                item1.setBackground(R.drawable.bg_btn_rename);
                item1.setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.swipemenu_item_width));
                item1.setIcon(R.drawable.ic_edit);
                item1.setTitleColor(Color.WHITE);
                item1.setTitleSize(12);
                item1.setTitle(R.string.rename);
                menu.addMenuItem(item1);

                // create "delete" item
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getContext());
                item2.setBackground(R.drawable.bg_btn_delete);
                item2.setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.swipemenu_item_width));
                item2.setIcon(R.drawable.icon_connect_del);
                item2.setTitleColor(Color.WHITE);
                item2.setTitleSize(12);
                item2.setTitle(R.string.label_del);
                menu.addMenuItem(item2);
            }
        };
        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (index == 0) {
                    showReNameDialog(position);
                } else if (index == 1) {
                    mOnHistoryActionListener.onDelete((LinkInfo) mHistoryAdapter.getItem(position));
                }
                // Returns false for both items, so every click also gets the library's default
                // handling.
                return false;
            }
        });
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used directly as the adapter index; no header views are
                // added here.
                LinkInfo linkInfo = (LinkInfo) mHistoryAdapter.getItem(position);
                mOnHistoryActionListener.onConnect(linkInfo);
            }
        });

        mSwipeMenuListView.setMenuCreator(creator);
        // The menu opens by swiping left.
        mSwipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mHistoryAdapter = new HistoryAdapter(inflater);
        mSwipeMenuListView.setAdapter(mHistoryAdapter);
    }

     private void showReNameDialog(int position) {
        // The record is captured when the dialog opens, so confirming renames the row that was
        // swiped.
        final LinkInfo info = (LinkInfo) mHistoryAdapter.getItem(position);
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(getActivity().getString(R.string.edit_name));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_edit, null);
        // The dialog's clear icon, name field and underline are stored in fields, so the shared
        // watcher and the focus listener act on the newest dialog's views.
        ivClear = (ImageView) view.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });
        etName = (EditText) view.findViewById(R.id.et_name);
        CommonUtils.setCursorDrawable(etName, R.drawable.cursor_color);
        // With a remark present, the cursor moves to the end and the clear icon is shown here,
        // because the watcher is attached only afterwards and does not fire for this first text; a
        // null remark leaves the field empty and the icon in its layout state.
        if (info.getPcRemark() != null) {
            etName.setText(info.getPcRemark());
            etName.setSelection(etName.getText().length());
            ivClear.setVisibility(View.VISIBLE);
        }
        etName.addTextChangedListener(watcher);
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The underline is selected while the field has focus and cleared when focus
                    // leaves.
                    viewLine.setSelected(true);
                } else {
                    viewLine.setSelected(false);
                }
            }
        });
        viewLine = view.findViewById(R.id.view_line);
        builder.setContentView(view);
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dlg) {
                dlg.dismiss();
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dlg) {
                dlg.dismiss();
                // The text is passed on as typed, even if it is empty; no check is made here.
                String name = etName.getText().toString();
                mOnHistoryActionListener.onRename(info, name);
            }
        });
        builder.build().show();
    }

    public boolean isAnimEnable() {
        // Returns false until onCreateView has found the animation view; after that, returns
        // whether the animation is playing.
        return mLottieAnimationView == null ? false : mLottieAnimationView.isAnimating();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connectlist, null);
        mScanAreaHasHistory = (ScanAreaView) root.findViewById(R.id.scan_area_has_history);
        mScanAreaHasHistory.findViewById(R.id.scan_btn).setOnClickListener(onScanClickListener);
        mLottieAnimationView = (LottieAnimationView) root.findViewById(R.id.animation_view);
        mScanAreaNoHistory = root.findViewById(R.id.scan_area_no_history);
        mScanAreaNoHistory.findViewById(R.id.scan_btn).setOnClickListener(onScanClickListener);
        ivConnHelpBtn = root.findViewById(R.id.iv_connect_help_btn);
        ivConnHelpBtn.setOnClickListener(this);
        // The drawer callbacks resize and notify mScanAreaHasHistory, which is assigned above.
        setupDrawerLayout(inflater, root);
        setupSwipeListView(inflater, root);
        return root;
    }

    @Override
    public void onClick(View v) {

    }

    public void setAnimEnabled(boolean enabled) {
        // Pausing and resuming keep the current frame instead of restarting; nothing happens
        // before onCreateView has run.
        if (mLottieAnimationView != null) {
            if (enabled) {
                mLottieAnimationView.resumeAnimation();
            } else {
                mLottieAnimationView.pauseAnimation();
            }
        }
    }

    public void setConnectHistory(List<LinkInfo> connectHistory) {
        mConnectList = connectHistory;
        // A null or empty list shows only the no-history scan area and hides the drawer, the
        // history scan area and the help button; any non-empty list does the reverse. This needs
        // onCreateView to have run, since it uses the views and the adapter.
        if (mConnectList != null && mConnectList.size() > 0) {
            mScanAreaHasHistory.setVisibility(View.VISIBLE);
            mGenericDrawerLayout.setVisibility(View.VISIBLE);
            mScanAreaNoHistory.setVisibility(View.GONE);
            ivConnHelpBtn.setVisibility(View.VISIBLE);
        } else {
            mScanAreaHasHistory.setVisibility(View.GONE);
            mGenericDrawerLayout.setVisibility(View.GONE);
            mScanAreaNoHistory.setVisibility(View.VISIBLE);
            ivConnHelpBtn.setVisibility(View.GONE);
        }
        // The refresh runs in both cases, so a list that becomes empty also clears its rows.
        mHistoryAdapter.notifyDataSetChanged();
    }

    public void setOnHistoryActionListener(OnHistoryActionListener listener) {
        mOnHistoryActionListener = listener;
    }

    /**
     * Receives every user action from this screen; the fragment itself changes no data.
     */
    public interface OnHistoryActionListener {
        void onConnect(LinkInfo linkInfo);

        void onRename(LinkInfo linkInfo, String newName);

        void onDelete(LinkInfo linkInfo);

        void onScan();
    }

}
