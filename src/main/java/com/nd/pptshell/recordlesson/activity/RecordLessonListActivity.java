/*
 * Lists the user's recorded lessons, newest first, and offers entry points to start a new
 * recording and to open recording settings. Each time the screen resumes, it shows a loading view
 * and queries all RecordLessonInfo rows on a shared background executor. It then refills the
 * adapter on the UI thread with the rows whose saved file still exists and deletes the rest.
 * updateView switches between the loading, list and empty-tip states, and the adapter can also
 * force the empty state through its callback.
 */
package com.nd.pptshell.recordlesson.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.recordlesson.adapter.RecordLessonListAdapter;
import com.nd.pptshell.recordlesson.dependency.RecordLessonDependency;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordLessonListActivity extends BaseActivity {

    private View mVLoading;
    private TitleBar mTitleBar;
    private RecyclerView mRvDataList;
    private LinearLayout mLlNoDataTip;
    private Button mBtStartRecord;
    private ImageView mIvFloatButton;

    /**
     * Created once in initData with an empty list and refilled on every loadData; its empty-data
     * callback lets the adapter push the screen into the empty state later.
     */
    private RecordLessonListAdapter mListAdapter;
    /**
     * View states for updateView; any other value leaves the list, the loading view and the tip
     * all hidden and the floating button as it was.
     */
    private final int STATUS_LOADING = 1;
    private final int STATUS_DATA = 2;
    private final int STATUS_ERROR = 3;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordLessonListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity_record_lesson_list);
        initView();
        initData();
    }

    /**
     * Only wires views and listeners; no data is loaded here because onResume runs loadData right
     * after onCreate.
     */
    private void initView() {
        mVLoading = findViewById(R.id.v_loading);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mRvDataList = (RecyclerView) findViewById(R.id.rv_data_list);
        mLlNoDataTip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        mBtStartRecord = (Button) findViewById(R.id.bt_start_record);
        mIvFloatButton = (ImageView) findViewById(R.id.iv_float_button);
        mTitleBar.setTitle(getString(R.string.lesson_my_record));
        mTitleBar.showBackButton(true);
        mTitleBar.showLogo(false);
        mTitleBar.showRightButton(false);
        mTitleBar.setTextMatchParent();
        // This call overrides the hide a few lines up, so the right button ends up shown as an
        // image button with no background or padding and a settings icon.
        mTitleBar.showRightButton(true);
        mTitleBar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
        mTitleBar.getImageButton().setBackground(null);
        mTitleBar.getImageButton().setPadding(0, 0, 0, 0);
        mTitleBar.setRightButtonDrawable(R.drawable.common_ic_setting);
        mTitleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens only when ClickResponseHelper.onClick returns true for this tap.
                if (ClickResponseHelper.getInstance(mContext).onClick()) {
                    startActivity(new Intent(mContext, RecordSettingActivity.class));
                }
            }
        });
        mTitleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });

        // One listener serves both the empty-state button and the floating button, so both set the
        // enter-from value 3 before opening course selection.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordDataCollector.setEnterFrom(3);
                RecordLessonDependency.getInstance().startSelectCourseActivity(mContext);
            }
        };
        mBtStartRecord.setOnClickListener(listener);
        mIvFloatButton.setOnClickListener(listener);

        mRvDataList.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.common_bg_list_divider));
        mRvDataList.addItemDecoration(divider);
    }

    /**
     * The adapter starts empty and gets its data from loadData in onResume; the list-enter event
     * is recorded once per creation, not once per resume.
     */
    private void initData() {
        mListAdapter = new RecordLessonListAdapter(this, new ArrayList<>());
        mListAdapter.setEmptyDataCallback(new Callback0() {
            @Override
            public void call() {
                updateView(STATUS_ERROR);
            }
        });
        mRvDataList.setAdapter(mListAdapter);
        RecordDataCollector.eventRecordListEnter();
    }

    /**
     * Hides all three content views first so that at most one is visible after the switch; for
     * example, STATUS_LOADING leaves only the loading view visible, and the floating button shows
     * only in STATUS_DATA.
     */
    private void updateView(int status) {
        mRvDataList.setVisibility(View.GONE);
        mVLoading.setVisibility(View.GONE);
        mLlNoDataTip.setVisibility(View.GONE);
        switch (status) {
            case STATUS_LOADING:
                mIvFloatButton.setVisibility(View.GONE);
                mVLoading.setVisibility(View.VISIBLE);
                break;
            case STATUS_DATA:
                mIvFloatButton.setVisibility(View.VISIBLE);
                mRvDataList.setVisibility(View.VISIBLE);
                break;
            case STATUS_ERROR:
                mIvFloatButton.setVisibility(View.GONE);
                mLlNoDataTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reloading on every resume picks up recordings that were made or removed while another screen
     * was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        updateView(STATUS_LOADING);
        // The database query runs on the common executor so that it stays off the UI thread.
        ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final RecordLessonInfoDao dao = (RecordLessonInfoDao) DbManager.getDao(RecordLessonInfo.class);
                // Ordered by DateTime descending, so the newest recording comes first.
                final List<RecordLessonInfo> list = dao.queryBuilder()
                        .orderDesc(RecordLessonInfoDao.Properties.DateTime)
                        .build()
                        .list();
                // The adapter and views are changed only on the UI thread, so filtering and the
                // view update are posted back through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps rows from an earlier resume from being listed
                        // twice.
                        mListAdapter.clear();
                        for (int i = 0; i < list.size(); i++) {
                            RecordLessonInfo recordLessonInfo = list.get(i);
                            //存在并且存在实际的录制文件
                            if (!TextUtils.isEmpty(recordLessonInfo.getSavePath())
                                &&new File(recordLessonInfo.getSavePath()).exists()) {
                                mListAdapter.add(recordLessonInfo);
                            } else {
                                dao.delete(recordLessonInfo);
                            }
                        }

                        // Chooses between the list and the empty tip by what survived the filter;
                        // if every row was deleted, the empty tip shows.
                        if (mListAdapter.getDataSize() > 0) {
                            updateView(STATUS_DATA);
                        } else {
                            updateView(STATUS_ERROR);
                        }
                    }
                });

            }
        });

    }

}
