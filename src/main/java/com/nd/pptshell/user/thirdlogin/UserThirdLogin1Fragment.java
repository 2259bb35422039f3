/*
 * Builds a white screen with a back label above a four-column grid of login platforms, taken from
 * the thirdLoginListData parcelable list in the fragment arguments. Missing arguments or a missing
 * list give an empty grid rather than an error. The back label calls onBack, and a grid tap passes
 * the item at the tapped position to onItemClickListener. Each call is skipped while no listener
 * is set.
 */
package com.nd.pptshell.user.thirdlogin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.thirdLogin.thirdlogin.request.ThirdLoginItem;
import com.nd.pptshell.user.thirdlogin.view.ThirdsListAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * The login platforms that do not fit on the login screen ("more"), from the
 * "thirdLoginListData" argument.
 */
public class UserThirdLogin1Fragment extends Fragment {

    /** What the third-login fragments ask of the login screen. */
    public interface OnFragmentListener {
        void onBack();

        void startThirdLogin(String type);

        void goLoginUmeng(ThirdConstants.ShareType shareMedia, Map<String, String> map);

        void goLoginWEB(JsResponseUserInfo info);

        void onItemClickListener(ThirdLoginItem item);
    }

    private OnFragmentListener mListener;

    public void setOnFragmentListener(OnFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Either missing arguments or a missing key give null here, and the next line turns null
        // into an empty list.
        ArrayList<ThirdLoginItem> list = getArguments() == null ? null
                : getArguments().<ThirdLoginItem>getParcelableArrayList("thirdLoginListData");
        // The adapter shows this same list and the click handler captures it, so a grid position
        // always matches its item.
        final ArrayList<ThirdLoginItem> items = list == null ? new ArrayList<ThirdLoginItem>() : list;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The root consumes taps on its empty space, so they do not reach views behind this
        // fragment.
        root.setClickable(true);
        TextView back = new TextView(getContext());
        back.setText(R.string.more_login);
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
        GridView grid = new GridView(getContext());
        // Four columns, e.g. ten platforms fill three rows and the last row holds two.
        grid.setNumColumns(4);
        grid.setAdapter(new ThirdsListAdapter(getContext(), items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid only reports positions below the adapter's count, which is the size of
                // this same list.
                if (mListener != null) {
                    mListener.onItemClickListener(items.get(position));
                }
            }
        });
        root.addView(grid);
        return root;
    }
}
