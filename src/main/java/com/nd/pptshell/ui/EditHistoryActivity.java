/*
 * Shows connection history rows as checkable items in a multi-choice list, keeping a select-all
 * box, a delete button and a count of selected rows in step. Clicking a row reads the list's
 * checked count again. Toggling select-all checks or unchecks every row and sets the count to all
 * rows or to zero. updateSelectedNum is the one place that writes the count text and enables or
 * disables the delete button.
 */
package com.nd.pptshell.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.titlebar.TitleBarTemplateActivity;
import com.nd.pptshell.ui.connectlist.R;

public class EditHistoryActivity extends TitleBarTemplateActivity {
    private HistoryAdapter mHistoryAdapter;
    private ListView mListView;
    private CheckBox mSelectAll;
    private View mDelButton;
    private TextView mStatusNumView;

    private class HistoryAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public HistoryAdapter(LayoutInflater layoutInflater) {
            this.mLayoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryItemView historyItemView;
            // Recycles the passed-in view when there is one; every row is made checkable so the
            // multi-choice list can show selection on it.
            if (convertView == null) {
                historyItemView = (HistoryItemView) mLayoutInflater.inflate(R.layout.listitem_connect_history, null);
            } else {
                historyItemView = (HistoryItemView) convertView;
            }
            historyItemView.setCheckable(true);
            return historyItemView;
        }
    }

    private void setupSwipeListView(LayoutInflater inflater) {
        mListView = (ListView) findViewById(R.id.connect_history_list_view);
        // In multiple-choice mode the ListView tracks the checked positions itself, so its
        // getCheckedItemCount gives the selected count.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(new EditSelectionListener());
        mHistoryAdapter = new HistoryAdapter(inflater);
        mListView.setAdapter(mHistoryAdapter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_history);
        mStatusNumView = (TextView) findViewById(R.id.status_num);
        mDelButton = findViewById(R.id.btn_del);

        mTitleBar.setTitle(getString(R.string.label_edit));
        mTitleBar.showRightButton(false);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        mTitleBar.setLeftButtonDrawable(R.drawable.icon_back_arrow);

        mSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setItemChecked does not fire the item click listener, so the count is set here
                // directly instead of being read back from the list.
                for (int i=0; i< mHistoryAdapter.getCount(); i++) {
                    mListView.setItemChecked(i, isChecked);
                }
                if (isChecked) {
                    updateSelectedNum(mHistoryAdapter.getCount());
                } else {
                    updateSelectedNum(0);
                }
            }
        });

        setupSwipeListView(getLayoutInflater());
    }

    /**
     * For example, 3 shows "3" and enables delete, while 0 shows "0" and disables it.
     */
    private void updateSelectedNum(int mNum) {
        mStatusNumView.setText("" + mNum);
        if (mNum > 0) {
            mDelButton.setEnabled(true);
        } else {
            mDelButton.setEnabled(false);
        }
    }

    private class EditSelectionListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // By the time this runs, the ListView has already toggled the tapped row, so the count
            // includes this click.
            int numberOfItems = mListView.getCheckedItemCount();
            updateSelectedNum(numberOfItems);
        }
    }
}
