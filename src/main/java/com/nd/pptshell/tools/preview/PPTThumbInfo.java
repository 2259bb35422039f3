/*
 * Holds one slide's page number and selection flag for the thumbnail list, and turns the page
 * number into a "current/total" label whose total comes from GlobalParams.pptTotalPageNum. The
 * label is rebuilt on every getIndex call, so it reflects the global total at the moment a row is
 * bound.
 */
package com.nd.pptshell.tools.preview;

import android.databinding.BaseObservable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.nd.pptshell.global.GlobalParams;

public class PPTThumbInfo extends BaseObservable {


    public int key;
    public boolean isSelected;


    public PPTThumbInfo(int key, boolean selected) {
        this.key = key;
        this.isSelected = selected;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    // Builds "current/total", zero-padding single digits and enlarging the current page part
    private SpannableString updateIndex(int currentPage) {
        StringBuffer buffer = new StringBuffer();
        int totalPage = GlobalParams.pptTotalPageNum;
        // With no known total the label is "0/0" whatever the page number is.
        if (totalPage <= 0) {
            buffer.append("0" + "/" + "0");
        } else {
            // Example: page 3 of 12 gives "03/12"; pages of 0 or below get no leading zero.
            if (currentPage < 10 && currentPage > 0) {
                buffer.append(0);
            }
            buffer.append(currentPage + "/");
            if (totalPage < 10 && totalPage > 0) {
                buffer.append(0);
            }
            buffer.append(totalPage);
        }
        SpannableString spannableString = new SpannableString(buffer);
        // The size span runs from the start up to the slash, at 22 dip because the second argument
        // is true; for "03/12" the first two characters are enlarged.
        int zoomLength = buffer.indexOf("/");
        if(zoomLength != -1)
            spannableString.setSpan(
                    new AbsoluteSizeSpan(22, true), 0,
                    zoomLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public SpannableString getIndex() {
        return updateIndex(key);
    }
}
