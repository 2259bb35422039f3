/*
 * A wrapper that shows a list of strings on the platform NumberPicker, with a wheel-style API on
 * top of it. setWheelData turns each item into a row through the adapter, if one is set, and
 * resizes the picker's range to match. Both user scrolls and setSelection go through
 * notifySelected, which reports the position together with the item from mData. The skin and wheel
 * size are only stored and handed back; nothing here applies them to the picker.
 */
package com.nd.pptshell.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel of values (minutes or seconds of the count-down timer). The listener is told of
 * every new selection, with fromUser false when the code set it.
 */
public class WheelViewExtend extends NumberPicker {

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object data, boolean fromUser);
    }

    private WheelViewAdapter mAdapter;
    private WheelView.Skin mSkin = WheelView.Skin.None;
    private List<String> mData = new ArrayList<>();
    private int mWheelSize = 3;
    private OnWheelItemSelectedListener mListener;

    public WheelViewExtend(Context context) {
        this(context, null);
    }

    public WheelViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner children from taking focus, so tapping a row does not open the
        // text field or the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Only scrolls made on the picker reach this listener, so these are reported with fromUser
        // true.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifySelected(newVal, true);
            }
        });
    }

    public void setWheelAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSkin(WheelView.Skin skin) {
        mSkin = skin;
    }

    public WheelView.Skin getSkin() {
        return mSkin;
    }

    public void setWheelData(List<String> data) {
        mData = data == null ? new ArrayList<String>() : data;
        // At least one row is needed, because NumberPicker wants one displayed value for every
        // position from min to max. Empty data therefore gets a single blank row.
        String[] texts = new String[Math.max(mData.size(), 1)];
        for (int i = 0; i < mData.size(); i++) {
            texts[i] = mAdapter == null ? mData.get(i) : mAdapter.getItemText(mData.get(i));
        }
        if (mData.isEmpty()) {
            texts[0] = "";
        }
        // The old array is cleared before the range changes, so a shorter old list is never paired
        // with a larger new max. For example, with 3 old texts and 10 new ones, the picker would
        // otherwise index past the old array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public void setLoop(boolean loop) {
        setWrapSelectorWheel(loop);
    }

    /** Number of rows shown; the platform wheel always shows three. */
    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
    }

    public int getWheelSize() {
        return mWheelSize;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    public int getCurrentPosition() {
        return getValue();
    }

    public int getSelection() {
        return getValue();
    }

    public void setSelection(int position) {
        // NumberPicker.setValue does not call the OnValueChangeListener, so the change is reported
        // by hand below with fromUser false. getValue is used because setValue clamps or wraps a
        // position that is out of range.
        setValue(position);
        notifySelected(getValue(), false);
    }

    private void notifySelected(int position, boolean fromUser) {
        // This bound check is against mData, not the picker's rows. Empty data still shows one
        // blank row at 0, but size 0 means nothing is reported for it.
        if (mListener != null && position >= 0 && position < mData.size()) {
            mListener.onItemSelected(position, mData.get(position), fromUser);
        }
    }
}
