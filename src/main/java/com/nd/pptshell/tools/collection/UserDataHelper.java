/*
 * Records user-account analytics events (registration, login, password recovery, profile and
 * avatar editing, login prompts) by passing an EnumEvent and an optional parameter map to
 * CollectionManager.addFlag. Most screens come as an enter/exit pair: the enter method stores
 * SystemClock.elapsedRealtime() in a per-screen field, and the exit method reports the elapsed
 * whole seconds under "operate_duration". Some events depend on earlier calls. The register and
 * reset-password verification-code events fire only after the matching enter step has set a flag,
 * and the photo-use event fires only after the camera path was chosen. All of this state lives in
 * the instance, so one instance must receive the whole sequence of calls.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * 用户采集帮助类
 */
public class UserDataHelper extends BaseDataHelper {

    /**
     * 图片编辑来源
     */
    public enum PhotoFrom {
        CAMERA, GALLERY;

        PhotoFrom() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 注册类型
     */
    public enum RegisterType {
        /**
         * The value strings are sent as-is as the register_type parameter; UN_KNOW carries an
         * empty string.
         */
        UN_KNOW(""), PHONE("手机"), EMAIL("邮箱");
        public String value;

        RegisterType(String value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 登录提示入口
     */
    public enum LoginTipEntrance {
        /**
         * value is sent as the event_from parameter of eventShowLoginTipDialog.
         */
        OCR("传图识字"), SYNC_NET_DISK("同步网盘"), ONLINE_SERVICE("在线客服"), FAMILY_TOOL("家校工具");
        public String value;

        LoginTipEntrance(String value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 验证码按钮文字
     */
    public enum VerificationCodeButton {
        /**
         * value is sent as button_state, which tells a first send apart from a resend.
         */
        SEND("发送验证码"), RESEND("重新发送");
        public String value;

        VerificationCodeButton(String value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Set on entering registration and cleared on leaving; eventRegisterSendVerificationCode
     * reports nothing while this is false.
     */
    private boolean mIsEnterRegister;
    /**
     * Set by eventEnterForgetPwdNextStep and cleared by eventExitResetPwd; while it is false,
     * eventResetPwdSendVerificationCode reports nothing.
     */
    private boolean mIsEnterResetPwd;

    /**
     * Start timestamps come from SystemClock.elapsedRealtime(), in milliseconds since boot, so
     * wall-clock changes do not affect them; each is read by the matching exit method. Until its
     * enter method runs, a field stays 0, so the reported duration is then the whole uptime.
     */
    private long mEnterRegisterTime;
    private long mEnterLegalStatementTime;
    private long mEnterLoginTime;
    private long mEnterForgetPwdTime;
    private long mEnterResetPwdTime;
    private long mEnterUserCenterTime;
    private long mEnterAvatarEditTime;
    private long mEnterAvatarImageCropTime;
    private long mEnterCountryCodeTime;

    /**
     * Avatar source picked in the current edit session: null after eventEnterAvatarEdit, then
     * CAMERA or GALLERY. eventUseTakePhoto reports only for CAMERA.
     */
    private PhotoFrom mAvatarEditFrom;


    public UserDataHelper(Context mContext) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 用户进入账号系列操作 touch('进入-注册页面',{'operate_duration':1},callback);
     */
    public void eventEnterRegister() {
        // The flag is set before reporting, so verification-code clicks count from this point on.
        mIsEnterRegister = true;
        mEnterRegisterTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_REGISTER);
    }

    /**
     * touch('退出-注册页面',{'operate_duration':1},callback);
     */
    public void eventExitRegister() {
        mIsEnterRegister = false;
        Map<String, Object> params = newMap();
        // Elapsed milliseconds are divided by 1000 with long division, so durations truncate to
        // whole seconds: 2,999 ms reports 2 and 999 ms reports 0.
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterRegisterTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_REGISTER, params);
    }

    /**
     * touch('注册-选择手机注册',{'register_type':'手机'},callback);
     */
    public void eventSelectRegisterType(RegisterType type) {
        // A null type drops the event instead of failing on type.value.
        if (type == null) {
            return;
        }
        Map<String, Object> params = newMap();
        params.put("register_type", type.value);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_SELECT_REGISTER_TYPE, params);
    }

    /**
     * 注册-->发送验证码/重新发送(手机/邮箱通用)，打点(或 touch)时需要传入按钮文字，如：发送验证码/重新发送 touch('注册-发送验证码',{button_state:'发送验证码'},callback);
     */
    public void eventRegisterSendVerificationCode(VerificationCodeButton type) {
        // Clicks are reported only while the register page is marked as entered, so a send made
        // before eventEnterRegister or after eventExitRegister is ignored.
        if (type == null || !mIsEnterRegister) {
            return;
        }
        Map<String, Object> params = newMap();
        params.put("button_state", type.value);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_REGISTER_SEND_VERIFICATION_CODE, params);
    }

    /**
     * Enter/exit pair for the legal statement page, timed the same way as registration.
     */
    public void eventEnterLegalStatement() {
        mEnterLegalStatementTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_LEGAL_STATEMENT);
    }

    public void eventExitLegalStatement() {
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterLegalStatementTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_LEGAL_STATEMENT, params);
    }

    /**
     * 用户进入登录页 touch('进入-登录页面',{'operate_duration':1},callback);
     */
    public void eventEnterLogin() {
        mEnterLoginTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_LOGIN);
    }

    /**
     * touch('退出-登录页面',{'operate_duration':1},callback);
     */
    public void eventExitLogin() {
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterLoginTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_LOGIN, params);
    }

    /**
     * 第三方登录 touch('登录-第三方登录',{'thrid_type':'微信','operation_state':0,'opration_tip':'','operate_duration':1},callback);
     */
    public void eventThirdPartyLogin(String loginType, boolean isLoginSuccess, String tip) {
        // A null or empty login type drops the event; TextUtils.isEmpty covers both cases.
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        Map<String, Object> params = newMap();
        params.put("thrid_type", loginType);
        // operation_state is 0 for success and 1 for failure, the reverse of the usual
        // boolean-to-int mapping.
        params.put("operation_state", isLoginSuccess ? 0 : 1);
        params.put("opration_tip", tip);
        // The duration is measured from the login page's start time through the base class's
        // getDuration, not with the inline division the exit methods use.
        params.put("operate_duration", getDuration(mEnterLoginTime));
        CollectionManager.addFlag(EnumEvent.EVENT_USER_THIRD_PARTY_LOGIN, params);
    }

    /**
     * 展开更多第三方登录 touch('登录-展开更多第三方登录',{},callback);
     */
    public void eventExpandedMoreThirdPartyLogin() {
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXPANDED_MORE_THIRD_PARTY_LOGIN);
    }

    /**
     * 用户进入忘记密码 touch('进入-忘记密码',{'operate_duration':1},callback);
     */
    public void eventEnterForgetPwd() {
        mEnterForgetPwdTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_FORGET_PASSWORD);
    }

    /**
     * touch('退出-忘记密码',{'operate_duration':1},callback);
     */
    public void eventExitForgetPwd() {
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterForgetPwdTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_FORGET_PASSWORD, params);
    }

    /**
     * touch('忘记密码-下一步',{'register_type':'手机','opetaion_state':0,'input_durtion':3,'operation_tip':''},callback);
     */
    public void eventEnterForgetPwdNextStep(RegisterType type, boolean isSuccess, String tip, long inputDuration) {
        if (type == null) {
            return;
        }
        Map<String, Object> params = newMap();
        params.put("register_type", type.value);
        params.put("opetaion_state", isSuccess ? 0 : 1);
        params.put("operation_tip", tip);
        // inputDuration is passed through unchanged, so the caller decides its unit.
        params.put("input_durtion", inputDuration);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_FORGET_PASSWORD_NEXT_STEP, params);

        // The reset-password timer and flag are set after the next-step event, whether or not that
        // step succeeded, so the reset-password events that follow are measured from here.
        mEnterResetPwdTime = SystemClock.elapsedRealtime();
        mIsEnterResetPwd = true;
    }

    /**
     * touch('退出-重置密码',{'operate_duration':1},callback);
     */
    public void eventExitResetPwd() {
        // Clearing the flag stops later verification-code clicks from being reported as
        // reset-password ones.
        mIsEnterResetPwd = false;
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterResetPwdTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_RESET_PWD, params);
    }

    public void eventEnterCountryCode() {
        mEnterCountryCodeTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_COUNTRY_CODE);
    }

    public void eventExitCountryCode() {
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterCountryCodeTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_COUNTRY_CODE, params);
    }

    /**
     * 忘记密码时发送验证码->发送验证码/重新发送，打点(或 touch)时需要传入按钮文字，如：发送验证码/重新发送
     * touch('忘记密码-发送验证码',{'button_state':'发送验证码'},callback);
     */
    public void eventResetPwdSendVerificationCode(VerificationCodeButton type) {
        // Ignored unless eventEnterForgetPwdNextStep has run since the last eventExitResetPwd.
        if (type == null || !mIsEnterResetPwd) {
            return;
        }
        Map<String, Object> params = newMap();
        params.put("button_state", type.value);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_RESET_PWD_SEND_VERIFICATION_CODE, params);
    }

    /**
     * 忘记密码-重置密码
     * touch('重置密码',{'opetaion_state':0,'operation_tip':'','operate_duration':1},callback);
     */
    public void eventResetPwd(boolean isSuccess, String tip) {
        // This does not clear mIsEnterResetPwd; only eventExitResetPwd does.
        Map<String, Object> params = newMap();
        params.put("opetaion_state", isSuccess ? 0 : 1);
        params.put("operation_tip", tip);
        // Time since the next-step call that opened reset password, in whole seconds.
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterResetPwdTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_RESET_PWD, params);
    }

    /**
     * touch('进入-个人资料设置',{},callback);
     */
    public void eventEnterUserCenter() {
        mEnterUserCenterTime = SystemClock.elapsedRealtime();
        Map<String, Object> params = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_USER_CENTER, params);
    }

    /**
     * touch('退出-个人资料设置',{'operate_duration':1},callback);
     */
    public void eventExitUserCenter() {
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterUserCenterTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_USER_CENTER, params);
    }

    /**
     * touch('个人设置-修改昵称',{},callback);
     */
    public void eventEditNickName() {
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EDIT_NICK_NAME);
    }

    /**
     * touch('个人设置-清除昵称',{},callback);
     */
    public void eventClearNickName() {
        CollectionManager.addFlag(EnumEvent.EVENT_USER_CLEAR_NICK_NAME);
    }

    /*
     * 头像设置
     */

    /**
     * touch('个人设置-进入修改头像',{},callback);
     */
    public void eventEnterAvatarEdit() {
        // Resetting the source for each session stops a camera choice from an earlier session from
        // letting eventUseTakePhoto report in a session where no camera was picked.
        mAvatarEditFrom = null;
        mEnterAvatarEditTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_AVATAR_EDIT);
    }

    /**
     * touch('退出-修改头像',{'operate_duration':1},callback);
     */
    public void eventExitAvatarEdit() {
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterAvatarEditTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_AVATAR_EDIT, params);
    }

    /**
     * touch('修改-相机拍照',{},callback);
     */
    public void eventEditAvatarByTakePhoto() {
        mAvatarEditFrom = PhotoFrom.CAMERA;
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EDIT_AVATAR_BY_TAKE_PHOTO);
    }

    /**
     * touch('修改-重拍',{},callback);
     */
    public void eventRetakePhoto() {
        CollectionManager.addFlag(EnumEvent.EVENT_USER_RETAKE_PHOTO);
    }

    /**
     * 拍照成功后使用照片 touch('修改-使用',{},callback);
     */
    public void eventUseTakePhoto() {
        // Reports only when the last source chosen in this session was the camera; a gallery pick,
        // or no pick at all, drops the event.
        if (mAvatarEditFrom != PhotoFrom.CAMERA) {
            return;
        }
        CollectionManager.addFlag(EnumEvent.EVENT_USER_USE_TAKE_PHOTO);
    }

    /**
     * touch('修改-相册',{},callback);
     */
    public void eventEditAvatarByGallery() {
        mAvatarEditFrom = PhotoFrom.GALLERY;
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EDIT_AVATAR_BY_GALLERY);
    }

    /**
     * touch('个人设置-进入头像裁剪',{},callback);
     */
    public void eventEnterAvatarImageCrop() {
        mEnterAvatarImageCropTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_USER_ENTER_AVATAR_IMAGE_CROP);
    }

    /**
     * touch('个人设置-退出头像裁剪',{'operate_duration':1},callback);
     */
    public void eventExitAvatarImageCrop() {
        Map<String, Object> params = newMap();
        params.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterAvatarImageCropTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_EXIT_AVATAR_IMAGE_CROP, params);
    }

    /**
     * 头像裁剪完毕后->使用：touch('使用',{'operation_state':0,'operation_tip':''},callback)
     */
    public void eventUseCropAvatarImage(boolean isSuccess, String tip) {
        Map<String, Object> params = newMap();
        // 0 on success and 1 on failure, matching the other operation_state fields.
        params.put("operation_state", isSuccess ? 0 : 1);
        params.put("operation_tip", tip);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_USE_CROP_AVATAR_IMAGE, params);
    }

    /**
     * 显示同步弹窗 touch('点击同步按钮',{},callback);
     */
    public void eventShowSyncLoginDialog() {
        CollectionManager.addFlag(EnumEvent.EVENT_USER_SHOW_SYNC_LOGIN_DIALOG);
    }

    /**
     * 同步弹窗点击登录 touch('点击登录',{},callback);
     */
    public void eventSyncLogin() {
        CollectionManager.addFlag(EnumEvent.EVENT_USER_SYNC_LOGIN);
    }

    /**
     * 显示提示登录弹窗 touch('边栏-显示登录提示框',{'event_from':'在线客服'},callback);
     */
    public void eventShowLoginTipDialog(LoginTipEntrance from) {
        // A null entrance drops the event.
        if (from == null) {
            return;
        }
        Map<String, Object> params = newMap();
        params.put("event_from", from.value);
        CollectionManager.addFlag(EnumEvent.EVENT_USER_SHOW_LOGIN_TIP_DIALOG, params);
    }

    /**
     * 执行提示登录 touch('边栏-执行登录框',{'operation':'登录账号/暂不登录'},callback);
     *
     * @param isCancel 是否暂不登录(true-暂不登录，false-登录账号)
     */
    public void eventDismissLoginTipDialog(boolean isCancel) {
        Map<String, Object> params = newMap();
        // The chosen option is sent as its label text, not as a boolean.
        params.put("operation", isCancel ? "暂不登录" : "登录账号");
        CollectionManager.addFlag(EnumEvent.EVENT_USER_DISMISS_LOGIN_TIP_DIALOG, params);
    }
}
