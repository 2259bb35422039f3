/*
 * An ArrayAdapter over language infos that inflates each row from the layout resource given to the
 * constructor. It fills each row's flag, own name, translated name and tick. The same resource id
 * goes to ArrayAdapter and is also kept here, because this getView inflates rows itself.
 */
package com.nd.pptshell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.LanguageInfo;

import java.util.List;

/**
 * The languages: flag, own name and translated name, the chosen one ticked.
 */
public class LanguageSettingAdapter extends ArrayAdapter<LanguageInfo> {

    /**
     * The row layout that getView inflates.
     */
    private final int mResource;

    public LanguageSettingAdapter(Context context, int resource, List<LanguageInfo> objects) {
        super(context, resource, objects);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps the layout params
            // from its XML.
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        LanguageInfo info = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_language_icon)).setImageResource(info.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_language_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_language_translate_name)).setText(info.getTranslateName());
        // INVISIBLE rather than GONE keeps the tick's space in every row, chosen or not.
        convertView.findViewById(R.id.iv_language_tick).setVisibility(info.isChecked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
