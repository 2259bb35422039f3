/*
 * Shows the thumbnail screen. Once its view exists, it builds one PPTThumbInfo per slide from
 * GlobalParams, marking the page currently shown as selected. It then sets the orientation from
 * ConstantUtils.isLand and hands the list to PptThumbRecyclerView. The title bar's left button and
 * both subscriber methods post SendOpenThumbViewEvent(false).
 */
package com.nd.pptshell.tools.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.PPTSwitchEvent;
import com.nd.pptshell.event.SendOpenThumbViewEvent;
import com.nd.pptshell.fragment.BaseFragment;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.widget.CustomTitleBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PptThumbViewFragment extends BaseFragment {

    private final String tag = "PptThumbViewFragment";
    /**
     * Rebuilt by initData each time the view is created, and set to null when the view is
     * destroyed.
     */
    private ArrayList<PPTThumbInfo> thumbs = new ArrayList<>();

    private PptThumbRecyclerView pptThumbView;

    private CustomTitleBar titleBar;


    public PptThumbViewFragment() {
        // Required empty public constructor
    }

    private void initData() {
        thumbs = new ArrayList<>();
        // Pages run from 1 to pptTotalPageNum; with a total of 0 or less the list stays empty.
        for (int i = 1; i <= GlobalParams.pptTotalPageNum; i++) {
            // At most one item is selected: the one whose number equals showingThumbPageNum.
            if (GlobalParams.showingThumbPageNum==i) {
                thumbs.add(new PPTThumbInfo(i, true));
            }else {
                thumbs.add(new PPTThumbInfo(i, false));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ppt_thumb, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter holds this same list, so clearing it also empties the adapter's data before
        // the reference is dropped.
        thumbs.clear();
        thumbs = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        EventBus.getDefault().post(new SendOpenThumbViewEvent(false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPTSwitchEvent event) {
        EventBus.getDefault().post(new SendOpenThumbViewEvent(false));
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        titleBar = (CustomTitleBar) view.findViewById(R.id.titleBar);
        titleBar.setOnClickLeftTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SendOpenThumbViewEvent(false));
            }
        });
        pptThumbView = (PptThumbRecyclerView) view.findViewById(R.id.ppt_thumb_view);

        // The orientation has to be set before setPptThumbView, which chooses the portrait or
        // landscape stub from it.
        if (ConstantUtils.isLand) {
            pptThumbView.setOrientation(PptThumbRecyclerView.LANDSCAPE);
        } else {
            pptThumbView.setOrientation(PptThumbRecyclerView.PORTRAIT);
        }
        pptThumbView.setPptThumbView(thumbs);
    }
}
