// Stand-in for the maker's notice component (h5-notice; not served): it answers the received-notices page of the
// maker's social notice component, cmp://com.nd.social.notice/receivedNotice (it takes that component's pages in the
// app factory's route map), with ReceivedNoticeActivity, which lists the notices from the env config's NOTICE_HOST.
package com.nd.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.vm.PageUri;

public class NoticeH5Component extends ComponentBase {
    /** The pages of the social notice component that this one answers. */
    private static final String SOCIAL_NOTICE = "cmp://com.nd.social.notice/";
    private static final String PAGE_RECEIVED = "receivedNotice";

    @Override
    public void onInit() {
        AppFactory.instance().getRouteMap().put(SOCIAL_NOTICE, "cmp://" + getId() + "/");
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        if (PAGE_RECEIVED.equals(pageUri.getPageName())) {
            Intent intent = new Intent(context, ReceivedNoticeActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
