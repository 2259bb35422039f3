/*
 * Shows string-resource ids as text rows in a popup list and highlights the row at the selected
 * position. Each Integer item goes to TextView.setText as a resource id. The caller sets the
 * highlight with setSelectPosition, and rows show it the next time they are drawn.
 */
package com.nd.sdp.ppt.android.screenlive.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.ppt.android.screenlive.R;

public class DefinitionPopListAdapter extends AbstractListAdapter<Integer> {

    private int selectPosition = -1; //selectPosition<0就是默认的颜色，没设置的话 不高亮


    /**
     * Row layout to inflate; its root must be a TextView, because getView casts it.
     */
    private int itemRes;

    public DefinitionPopListAdapter(Context context, int itemRes) {
        super(context);
        this.itemRes = itemRes;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(itemRes, parent, false);
        int res = mDataList.get(position);
        ((TextView)view).setText(res);
        // Only the selected row gets the fixed highlight color; the others get a color state list
        // that follows the view's state.
        if (selectPosition == position){
            ((TextView)view).setTextColor(ContextCompat.getColor(context, R.color.srl_pop_item_select_color));
        }else{
            ((TextView)view).setTextColor(ContextCompat.getColorStateList(context,R.color.selector_srl_green_text_btn));
        }
         return view;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }
    public int getSelectPosition() {
        return this.selectPosition;
    }
}
