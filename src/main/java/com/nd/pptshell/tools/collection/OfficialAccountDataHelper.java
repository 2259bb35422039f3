/*
 * Records official-account screen actions for analytics. Each public method passes one fixed
 * EnumEvent constant, different for every method, to CollectionManager.addFlag with no extra data,
 * so each call maps to exactly one flag. The class has no fields of its own apart from the Context
 * handed to the BaseDataHelper constructor, so its methods can be called in any order.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 收集微信公众号相关数据
 */
public class OfficialAccountDataHelper extends BaseDataHelper {

    public OfficialAccountDataHelper(Context mContext) {
        super(mContext);
        // Boolean.FALSE unboxes to false, so this branch never runs and Hack.class is referenced
        // but never printed.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void eventOfficalAccountEntry() {
        // Entry is flagged without any payload, so the collector sees only that the event
        // happened, not where it came from.
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_ENTRY);
    }

    public void eventClickCopy() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_CLICK_COPY);
    }

    public void eventCopyDialogOpenWechat() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_COPY_DIALOG_OPEN_WECHAT);
    }

    public void eventCopyDialogCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_COPY_DIALOG_CANCEL);
    }

    public void eventClickSaveImage() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_CLICEK_SAVE_IMAGE);
    }

    public void eventSaveImageDialogOpenWechat() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_SAVE_IAMGE_DIALOG_OPEN_WECHAT);
    }

    public void eventSaveImageDialogCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_SAVE_IMAGE_DIALOG_CANCEL);
    }

    public void eventClickAbout() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_CLICK_ABOUT);
    }

    public void eventClickAboutFocusWechat() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_CLIACK_ABOUT_FOCUS_WECHAT);
    }

    public void eventFocusWechatOpenWechat() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_FOCUS_WECHAT_DIALOG_OPEN_WECHAT);
    }

    public void eventFocusWechatCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_OFFICIAL_ACCOUNT_FOCUS_WECHAT_DIALOG_CANCEL);
    }
}
