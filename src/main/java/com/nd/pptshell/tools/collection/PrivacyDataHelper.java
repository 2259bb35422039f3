/*
 * Records analytics events for the privacy dialogs, legal terms, login and register consent, and
 * phone binding. Each method hands one fixed EnumEvent to CollectionManager.addFlag. Methods that
 * take a source or a protocol code send a one-entry map from newMap() and skip the event silently
 * when the string is null or empty. The phone-binding methods send their counts and texts without
 * any check. The privacy dialog's agree and its disagree each have two methods that send the same
 * constant, so a collected flag cannot show which method fired. No state is kept between calls, so
 * calls may come in any order.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * 收集隐私协议相关数据
 */
public class PrivacyDataHelper extends BaseDataHelper {

    public PrivacyDataHelper(Context mContext) {
        super(mContext);
        // Unboxes to false, so nothing prints; Hack.class is only referenced.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // 隐私协议弹框相关
    public void eventClickDlgSeeDetail() {
        // Dialog actions carry no payload; only the event constant is recorded.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_SEE_DETAIL);
    }

    public void eventClickDlgDisagree() {
        // Uses the same constant as eventPrivacyDialogDisagree, so both calls produce identical
        // flags.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_CLICK_DISAGREE);
    }

    public void eventClickDlgagree() {
        // Uses the same constant as eventPrivacyDialogAgree, so the two cannot be told apart once
        // recorded.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_CLICK_AGREE);
    }

    // 隐私协议详情页相关
    public void eventPrivacyDetail(String source) {
        // TextUtils.isEmpty is true for both null and "", so a null or "" source records nothing,
        // while "x" gives {"source": "x"}.
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DETAIL, maps);
        }
    }

    /** 打开某一协议的详情 */
    public void eventPrivacyProtocolDetails(String protocolCode) {
        // The key is protocol_code; a null or empty code skips the event entirely.
        if (!TextUtils.isEmpty(protocolCode)) {
            Map<String, Object> maps = newMap();
            maps.put("protocol_code", protocolCode);
            CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_PROTOCOL_DETAILS, maps);
        }
    }

    public void eventPrivacyDetailAgree(String source) {
        // Agree, disagree and back on the detail page share the same source guard and key and
        // differ only in the event constant.
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DETAIL_CLICK_AGREE, maps);
        }
    }

    public void eventPrivacyDetailDisagree(String source) {
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DETAIL_CLICK_DISAGREE, maps);
        }
    }

    public void eventPrivacyDetailBack(String source) {
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DETAIL_CLICK_BACK, maps);
        }
    }



    // 设置/法律/隐私条款页相关
    public void eventSettingsClickLegalPrivacy() {
        // The entry from settings carries no source, unlike the legal and privacy clicks that
        // follow.
        CollectionManager.addFlag(EnumEvent.EVENT_SETTINGS_CLICK_LEGAL_TERMS_AND_PRIVACY_POLICY);
    }

    public void eventLegalPrivacyClickLegal(String source) {
        // As with the detail-page methods, a null or empty source drops the event rather than
        // sending an empty map.
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_LEGAL_PRIVACY_CLICK_LEGAL_TERMS, maps);
        }
    }

    public void eventLegalPrivacyClickPrivacy(String source) {
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_LEGAL_PRIVACY_CLICK_PRIVACY_POLICY, maps);
        }
    }

    /**
     * 点击返回
     *
     * @param source 来源，为空时不记录
     */
    public void eventLegalPrivacyClickBack(String source) {
        // Back on the legal/privacy page; its constant differs from the one
        // eventLegalDetailClickBack sends, so the two back actions are counted apart.
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_LEGAL_PRIVACY_CLICK_BACK, maps);
        }
    }

    // 法律/隐私条款详情页
    /**
     * 点击返回
     *
     * @param source 来源，为空时不记录
     */
    public void eventLegalDetailClickBack(String source) {
        // Sends EVENT_LEGAL_DETAIL_CLICK_BACK; the source key and the empty check match the
        // legal/privacy page.
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> maps = newMap();
            maps.put("source", source);

            CollectionManager.addFlag(EnumEvent.EVENT_LEGAL_DETAIL_CLICK_BACK, maps);
        }
    }



    // 登录页、注册页相关
    public void eventLoginAgreeLegalPrivacy() {
        // Login and register consent events carry no payload, and agree and disagree have separate
        // constants for each screen.
        CollectionManager.addFlag(EnumEvent.EVENT_LOGIN_AGREE_LEGAL_TERMS_AND_PRIVACY_POLICY);
    }

    public void eventLoginDisagreeLegalPrivacy() {
        CollectionManager.addFlag(EnumEvent.EVENT_LOGIN_DISAGREE_LEGAL_TERMS_AND_PRIVACY_POLICY_QUIT);
    }

    public void eventRegisterAgreeLegalPrivacy() {
        CollectionManager.addFlag(EnumEvent.EVENT_REGISTER_AGREE_LEGAL_TERMS_AND_PRIVACY_POLICY);
    }

    public void eventRegisterDisagreeLegalPrivacy() {
        CollectionManager.addFlag(EnumEvent.EVENT_REGISTER_DISAGREE_LEGAL_TERMS_AND_PRIVACY_POLICY_QUIT);
    }

    public void eventLoginClickLegalPrivacy() {
        // A click on the legal/privacy link from the login screen; the register screen has its own
        // constant.
        CollectionManager.addFlag(EnumEvent.EVENT_LOGIN_CLICK_LEGAL_TERMS_AND_PRIVACY_POLICY);
    }

    public void eventRegisterClickLegalPrivacy() {
        CollectionManager.addFlag(EnumEvent.EVENT_REGISTER_CLICK_LEGAL_TERMS_AND_PRIVACY_POLICY);
    }

    public void eventPrivacyUpdateSeeDetail() {
        // Sent with no payload; the update dialog's own actions use the
        // EVENT_PRIVACY_UPDATE_DIALOG constants instead.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_POLICY_UPDATE_CLICK_SEE_DETAIL);
    }

    /**
     * @param times 总输入错误手机号次数
     * @param cause 错误原因
     */
    public void eventBindPhoneInputPhoneNumError(int times, String cause) {
        // Cause is passed to put without any null or empty check, and times is boxed; for example,
        // times 3 and cause "c" give {"times": 3, "cause": "c"}.
        Map<String, Object> maps = newMap();

        maps.put("times", times);
        maps.put("cause", cause);

        CollectionManager.addFlag(EnumEvent.EVENT_BIND_PHONE_ERROR_INPUT_MOBILE_PHONE, maps);
    }

    /**
     * @param times 获取验证码总次数
     */
    public void eventBindPhoneGetCodeError(int times) {
        Map<String, Object> maps = newMap();

        // The count goes under getTimes, the same key eventBindPhoneInputCodeError uses; for
        // example, times 4 yields {"getTimes": 4}.
        maps.put("getTimes", times);

        CollectionManager.addFlag(EnumEvent.EVENT_BIND_PHONE_GET_VERIFICATION_CODE, maps);
    }

    /**
     * @param getTimes          获取验证码的总次数
     * @param inputErrorTimes   输入错误验证码的总次数
     */
    public void eventBindPhoneInputCodeError(int getTimes, int inputErrorTimes) {
        Map<String, Object> maps = newMap();

        // Both counts are sent together; for example, 2 and 1 give {"getTimes": 2,
        // "inputErrorTimes": 1}.
        maps.put("getTimes", getTimes);
        maps.put("inputErrorTimes", inputErrorTimes);

        CollectionManager.addFlag(EnumEvent.EVENT_BIND_PHONE_INPUT_VERIFICATION_CODE, maps);
    }

    public void eventBindPhoneClickOk(int confirmTimes, String result) {
        // Result is sent unchecked alongside the confirm count; for example, 1 and "r" give
        // {"confirmTimes": 1, "result": "r"}.
        Map<String, Object> maps = newMap();

        maps.put("confirmTimes", confirmTimes);
        maps.put("result", result);

        CollectionManager.addFlag(EnumEvent.EVENT_BIND_PHONE_CLICK_OK, maps);
    }

    /** 隐私弹窗: 同意 */
    public void eventPrivacyDialogAgree() {
        // Shares EVENT_PRIVACY_DIALOG_CLICK_AGREE with eventClickDlgagree.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_CLICK_AGREE);
    }

    /** 隐私弹窗: 不同意 */
    public void eventPrivacyDialogDisagree() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_CLICK_DISAGREE);
    }

    /** 隐私弹窗: 点击ProtocolDetails */
    public void eventPrivacyDialogProtocolDetails() {
        // The privacy dialog, its reconfirm dialog and its update dialog each have their own four
        // link constants, so a click on the same link is counted separately for each dialog.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_PROTOCOL_DETAILS);
    }

    /** 隐私弹窗: 点击UserProtocol */
    public void eventPrivacyDialogUserProtocol() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_USER_PROTOCOL);
    }

    /** 隐私弹窗: 点击PrivacyPolicy */
    public void eventPrivacyDialogPrivacyPolicy() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_PRIVACY_POLICY);
    }

    /** 隐私弹窗: 点击ChildInformationProtection */
    public void eventPrivacyDialogChildInformationProtection() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_DIALOG_CHILD_INFORMATION_PROTECTION);
    }

    /** 隐私再次确认弹窗: Agree */
    public void eventPrivacyReconfirmDialogAgree() {
        // Reconfirm-dialog actions mirror those of the first dialog but use the
        // EVENT_PRIVACY_RECONFIRM constants.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_RECONFIRM_DIALOG_AGREE);
    }

    /** 隐私再次确认弹窗: Disagree */
    public void eventPrivacyReconfirmDialogDisagree() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_RECONFIRM_DIALOG_DISAGREE);
    }

    /** 隐私再次确认弹窗: ProtocolDetails */
    public void eventPrivacyReconfirmDialogProtocolDetails() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_RECONFIRM_DIALOG_PROTOCOL_DETAILS);
    }

    /** 隐私再次确认弹窗: UserProtocol */
    public void eventPrivacyReconfirmDialogUserProtocol() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_RECONFIRM_DIALOG_USER_PROTOCOL);
    }

    /** 隐私再次确认弹窗: PrivacyPolicy */
    public void eventPrivacyReconfirmDialogPrivacyPolicy() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_RECONFIRM_DIALOG_PRIVACY_POLICY);
    }

    /** 隐私再次确认弹窗: ChildInformationProtection */
    public void eventPrivacyReconfirmDialogChildInformationProtection() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_RECONFIRM_DIALOG_CHILD_INFORMATION_PROTECTION);
    }

    /** 隐私更新弹窗: Agree */
    public void eventPrivacyUpdateDialogAgree() {
        // Agree and disagree on the update dialog are distinct from
        // EVENT_PRIVACY_DIALOG_CLICK_AGREE and EVENT_PRIVACY_DIALOG_CLICK_DISAGREE.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_UPDATE_DIALOG_AGREE);
    }

    /** 隐私更新弹窗: Disagree */
    public void eventPrivacyUpdateDialogDisagree() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_UPDATE_DIALOG_DISAGREE);
    }

    /** 隐私更新弹窗: ProtocolDetails */
    public void eventPrivacyUpdateDialogProtocolDetails() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_UPDATE_DIALOG_PROTOCOL_DETAILS);
    }

    /** 隐私更新弹窗: UserProtocol */
    public void eventPrivacyUpdateDialogUserProtocol() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_UPDATE_DIALOG_USER_PROTOCOL);
    }

    /** 隐私更新弹窗: PrivacyPolicy */
    public void eventPrivacyUpdateDialogPrivacyPolicy() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_UPDATE_DIALOG_PRIVACY_POLICY);
    }

    /** 隐私更新弹窗: ChildInformationProtection */
    public void eventPrivacyUpdateDialogChildInformationProtection() {
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_UPDATE_DIALOG_CHILD_INFORMATION_PROTECTION);
    }

    /** 隐私更新弹窗显示 */
    public void eventPrivacyUpdateDialog() {
        // Records that the update dialog was shown, separately from any action taken in it.
        CollectionManager.addFlag(EnumEvent.EVENT_PRIVACY_UPDATE_DIALOG);
    }
}
