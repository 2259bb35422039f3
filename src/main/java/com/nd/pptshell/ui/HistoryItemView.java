/*
 * Renders one row of a connection history list: a device label, an age label, a selection checkbox
 * and a connecting spinner. onFinishInflate looks up the child views by id, so setLinkInfo,
 * setChecked, setCheckable and showLoading work only after inflation has finished. The checked
 * state lives in mChecked and is mirrored onto the checkbox by setChecked, which toggle reuses so
 * the two stay in step. The row keeps the LinkInfo it was given so callers can read it back.
 */
package com.nd.pptshell.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.StringUtils;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.ui.connectlist.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class HistoryItemView extends RelativeLayout implements Checkable {
    private static final long ONE_MONTH = 30 * 24 * 60 * 60 * 1000L;
    private static final long FIFTEEN_MINUTES = 15 * 60 * 1000L;
    private Context context;
    private CheckBox mCheckBox;
    private boolean mChecked;
    private TextView mHistoryView;
    private ProgressBar mProgressBar;
    private TextView mTimeView;
    private LinkInfo mLinkInfo;

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private String formatTime(long time) {
        Calendar currentCal = Calendar.getInstance();
        int currentYear = currentCal.get(Calendar.YEAR);
        int currentWeek = currentCal.get(Calendar.WEEK_OF_YEAR);
        int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
        currentCal.add(Calendar.DATE, -1);
        int yestodayYear = currentCal.get(Calendar.YEAR);
        int yestodayDay = currentCal.get(Calendar.DAY_OF_YEAR);
        long curr = System.currentTimeMillis();
        long span = curr - time;

        Calendar otherCal = Calendar.getInstance();
        otherCal.setTimeInMillis(time);
        int otherYear = otherCal.get(Calendar.YEAR);
        int otherWeek = otherCal.get(Calendar.WEEK_OF_YEAR);
        int otherDay = otherCal.get(Calendar.DAY_OF_YEAR);

        String timeStr = "  ";

        timeStr += DateUtils.formatDateTime(getContext(), time,
                DateUtils.FORMAT_SHOW_TIME);

        if (span <= FIFTEEN_MINUTES) {
            return getContext().getResources().getString(
                    R.string.label_just_now);
        } else if ((currentYear == otherYear) && (currentDay == otherDay)) {
            timeStr = getContext().getResources().getString(
                    R.string.label_today)
                    + timeStr;

            return timeStr;
        } else if ((yestodayYear == otherYear) && (yestodayDay == otherDay)) {
            timeStr = getContext().getResources().getString(
                    R.string.label_yesterday)
                    + timeStr;

            return timeStr;
        } else if ((currentYear == otherYear) && (currentWeek == otherWeek)) {
            timeStr = DateUtils.formatDateTime(getContext(), curr,
                    DateUtils.FORMAT_SHOW_WEEKDAY)
                    + timeStr;

            return timeStr;
        } else {
            timeStr = DateUtils.formatDateTime(getContext(), curr,
                    DateUtils.FORMAT_SHOW_DATE) + timeStr;

            return timeStr;
        }
    }

    /**
     * Buckets a timestamp by elapsed milliseconds, not by calendar day: under 24 hours shows
     * HH:mm, under 48 hours the yesterday label, under 72 hours the day-before-yesterday label,
     * and anything older a date. For example, a stamp 30 hours old gives diff 108,000,000, past
     * oneDay (86,400,000) but below twoDay, so it reads as yesterday, while 23:00 seen at 08:00
     * the next morning is only 9 hours old and still shows the clock time. A future timestamp
     * gives a negative diff and lands in the first branch.
     */
    private String timeToString(long time) {
        String timeStr;
        long diff = System.currentTimeMillis() - time;
        long oneDay = TimeUnit.DAYS.toMillis(1);
        long twoDay = TimeUnit.DAYS.toMillis(2);
        long threeDay = TimeUnit.DAYS.toMillis(3);
        if (diff < oneDay) {
            timeStr = DateUtil.getDateFormatString(time, "HH:mm");
        } else if (diff < twoDay) {
            timeStr = context.getString(R.string.label_yesterday);
        } else if (diff < threeDay) {
            timeStr = context.getString(R.string.label_before_yesterday);
        } else {
            // The current year is read before the same Calendar is moved to the stamp, so one
            // instance serves both reads; the year is left out only when both fall in the same
            // calendar year.
            Calendar now = Calendar.getInstance();
            int nowYear = now.get(Calendar.YEAR);
            now.setTimeInMillis(time);
            int thisYear = now.get(Calendar.YEAR);
            if (nowYear == thisYear) {
                timeStr = DateUtil.getDateFormatString(time, "MM-dd");
            } else {
                timeStr = DateUtil.getDateFormatString(time, "yy-MM-dd");
            }
        }

        return timeStr;
    }

    public LinkInfo getLinkInfo() {
        return mLinkInfo;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mCheckBox = ((CheckBox) findViewById(R.id.listitem_connect_checkbox));
        this.mProgressBar = ((ProgressBar) findViewById(R.id.listitem_connect_connecting));
        this.mHistoryView = ((TextView) findViewById(R.id.history_name));
        this.mTimeView = ((TextView) findViewById(R.id.history_time));
    }

    /**
     * Changes only the checkbox's visibility; the value in mChecked is kept while the box is
     * hidden.
     */
    public void setCheckable(boolean visible) {

        if (visible) {
            this.mCheckBox.setVisibility(VISIBLE);
        } else {
            this.mCheckBox.setVisibility(GONE);
        }
    }

    /**
     * Writes the checkbox and the stored flag together, so isChecked matches what the row shows.
     */
    @Override
    public void setChecked(boolean checked) {
        this.mCheckBox.setChecked(checked);
        this.mChecked = checked;
    }

    /**
     * Uses the remark when it is non-null and the PC name otherwise, so an empty remark is not
     * replaced by the name. When the chosen label is null or empty nothing is written, and both
     * text views keep whatever text they held before, which matters when a row is reused.
     */
    public void setLinkInfo(LinkInfo linkInfo) {
        this.mLinkInfo = linkInfo;
        String remark = null;
        if (this.mLinkInfo.getPcRemark() == null) {
            remark = this.mLinkInfo.getPcName();
        } else {
            remark = this.mLinkInfo.getPcRemark();
        }

        if (!TextUtils.isEmpty(remark)) {
            String deviceName = StringUtils.subStringWithEmoji(remark, 0,
                    remark.length());
            this.mHistoryView.setText(deviceName);
            String historyTime = timeToString(this.mLinkInfo.getTime());
            this.mTimeView.setText(historyTime);
        }
    }

    public void showLoading(boolean loading) {
        if (!loading) {
            this.mProgressBar.setVisibility(GONE);
        } else {
            this.mProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Flips the flag, then routes it through setChecked so the checkbox follows.
     */
    public void toggle() {
        this.mChecked = !this.mChecked;
        setChecked(this.mChecked);
    }
}
