/*
 * Builds, in code, a white screen with a cancel label above a list of country codes, and reports
 * choices to the listener set by setOnFragmentListener. onCreateView loads the items from
 * CountryCodeData and turns each item into one display row at the same index, so a tapped position
 * leads straight back to its item. Sub-title items become header rows that show their head letter.
 * Other items show the Chinese or English country name, chosen by the device language, followed by
 * the code. Taps on header rows are not reported.
 */
package com.nd.pptshell.user.countrycode;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Chooser of the phone country code, from the Country_Code.json asset, grouped by first letter.
 */
public class CountryCodeFragment extends Fragment {

    /**
     * Callbacks the host supplies; each call is skipped while no listener is set.
     */
    public interface OnFragmentListener {
        void onBack();

        void onCodeChanged(CountryCodeItem item);
    }

    private OnFragmentListener mListener;

    public void setOnFragmentListener(OnFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any language starting with zh picks the Chinese names, and the same flag is passed on to
        // CountryCodeData.
        final boolean isUseCN = Locale.getDefault().getLanguage().startsWith("zh");
        final List<CountryCodeItem> items = new CountryCodeData(getContext(), isUseCN).getCodeList();
        // rows must stay index-aligned with items, one row per item, because the click handler
        // looks the item up by list position.
        List<String> rows = new ArrayList<>();
        for (CountryCodeItem item : items) {
            if (item.isSubTitle) {
                rows.add(item.headLetter);
            } else {
                // Two spaces separate the name from the code, e.g. name X and code Y give "X  Y".
                rows.add((isUseCN ? item.country_name_cn : item.country_name_en) + "  " + item.country_code);
            }
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The root consumes taps on its empty space, so they do not reach views behind this
        // fragment.
        root.setClickable(true);
        TextView back = new TextView(getContext());
        back.setText(R.string.dlg_cancel);
        back.setPadding(32, 32, 32, 32);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });
        root.addView(back);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly because rows was built one for one; header rows
                // fall through the check below.
                CountryCodeItem item = items.get(position);
                if (!item.isSubTitle && mListener != null) {
                    mListener.onCodeChanged(item);
                }
            }
        });
        // A height of 0 with weight 1 gives the list all the height left under the cancel label.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
