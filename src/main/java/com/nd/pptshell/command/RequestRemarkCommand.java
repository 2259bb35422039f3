/*
 * Keeps each slide's remark as the PC pushes it and fills the remark views for the page on show.
 * Pushes land in a page-keyed cache, and execute reads the cached text for
 * GlobalParams.showingThumbPageNum into both the portrait and the landscape views. It listens on
 * the EventBus from construction until destroy.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.event.PPTRemarkEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.remark.HorizontalRemarkView;
import com.nd.pptshell.remark.VerticalRemarkView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the current slide's remark. The PC pushes each page's remark (PPTRemarkEvent); execute()
 * puts the one of the page on show into the remark views.
 */
public class RequestRemarkCommand extends BaseCommand {

    /**
     * Keyed by page number. A later push for the same page replaces the earlier text.
     */
    private final SparseArray<String> remarks = new SparseArray<>();

    public RequestRemarkCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        // Registered in the constructor rather than in create, so remarks pushed before create are
        // still cached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PPTRemarkEvent event) {
        remarks.put(event.pageCount, event.content);
        // Only a push for the page on show refreshes the views. Pushes for other pages wait in the
        // cache until execute runs for that page.
        if (event.pageCount == GlobalParams.showingThumbPageNum) {
            execute();
        }
    }

    @Override
    public void execute() {
        // Without a host view there is nothing to fill; the cached remarks are kept.
        if (fragmentHostView == null) {
            return;
        }
        int page = GlobalParams.showingThumbPageNum;
        // "" when the page has no remark yet, which clears the previous page's text from the
        // views.
        String text = remarks.get(page, "");
        // Either view may be absent from the current layout, so each one is updated only if it is
        // found.
        VerticalRemarkView port = (VerticalRemarkView) fragmentHostView.findViewById(R.id.vrv_vertical_remark_port);
        if (port != null) {
            port.setCustomText(page, text);
        }
        HorizontalRemarkView land = (HorizontalRemarkView) fragmentHostView.findViewById(R.id.rhv_remark_view_land);
        if (land != null) {
            land.setCustomText(page, text);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }
}
