package com.nd.sdp.android.module.ucmaincomlan;

import com.nd.sdp.imapp.fix.Hack;

public final class R {

    public R() {
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        return;
    }

    public static final class string {

        public static final int app_name = 0x7f0b072f;
        public static final int app_name_ucmaincomlan = 0x7f0b07c3;
        public static final int maincomponent_SDCard_unavailable = 0x7f0b0801;
        public static final int maincomponent_apk_changed = 0x7f0b0802;
        public static final int maincomponent_can_not_move_to_more = 0x7f0b0803;
        public static final int maincomponent_cancel = 0x7f0b0804;
        public static final int maincomponent_check_update_error_downloading = 0x7f0b0805;
        public static final int maincomponent_check_update_error_json = 0x7f0b0806;
        public static final int maincomponent_check_update_error_latest_version = 0x7f0b0807;
        public static final int maincomponent_check_update_error_network = 0x7f0b0808;
        public static final int maincomponent_check_update_error_others = 0x7f0b0809;
        public static final int maincomponent_check_update_error_request = 0x7f0b080a;
        public static final int maincomponent_click_to_move_tag = 0x7f0b080b;
        public static final int maincomponent_common_quit_hint = 0x7f0b080c;
        public static final int maincomponent_confirm = 0x7f0b080d;
        public static final int maincomponent_download_content = 0x7f0b080e;
        public static final int maincomponent_download_content_without_name = 0x7f0b080f;
        public static final int maincomponent_download_file_failed = 0x7f0b0810;
        public static final int maincomponent_exist_app = 0x7f0b0811;
        public static final int maincomponent_file_error = 0x7f0b0813;
        public static final int maincomponent_install = 0x7f0b0814;
        public static final int maincomponent_last_tag_must_to_keep = 0x7f0b0815;
        public static final int maincomponent_log_out_error = 0x7f0b0818;
        public static final int maincomponent_login_again = 0x7f0b081a;
        public static final int maincomponent_logout_fail_chinese = 0x7f0b081b;
        public static final int maincomponent_logout_success_chinese = 0x7f0b081c;
        public static final int maincomponent_more = 0x7f0b081d;
        public static final int maincomponent_network_unavailable = 0x7f0b081e;
        public static final int maincomponent_not_wifi_download_tip = 0x7f0b081f;
        public static final int maincomponent_retry = 0x7f0b0821;
        public static final int maincomponent_set_tabs = 0x7f0b0822;
        public static final int maincomponent_turn_on_download_manager = 0x7f0b0823;
        public static final int maincomponent_update = 0x7f0b0824;
        public static final int maincomponent_update_now = 0x7f0b0825;
        public static final int maincomponent_updating = 0x7f0b0826;
        public static final int uc_component_account_not_exist = 0x7f0b06a6;
        public static final int uc_component_account_restrict = 0x7f0b0b4e;
        public static final int uc_component_apk_not_installed = 0x7f0b0828;
        public static final int uc_component_app_name = 0x7f0b0829;
        public static final int uc_component_cancel = 0x7f0b082b;
        public static final int uc_component_change_avatar = 0x7f0b082c;
        public static final int uc_component_check_password = 0x7f0b082d;
        public static final int uc_component_choose_from_gallery = 0x7f0b082f;
        public static final int uc_component_choose_identity = 0x7f0b0830;
        public static final int uc_component_choose_identity_fail = 0x7f0b0831;
        public static final int uc_component_choose_organization = 0x7f0b0832;
        public static final int uc_component_clip = 0x7f0b0833;
        public static final int uc_component_clip_file_save_fail = 0x7f0b0834;
        public static final int uc_component_complete_info = 0x7f0b0835;
        public static final int uc_component_complete_info_ok = 0x7f0b0836;
        public static final int uc_component_confirm_pw = 0x7f0b0837;
        public static final int uc_component_confirm_pw_hint = 0x7f0b0838;
        public static final int uc_component_copyright = 0x7f0b0839;
        public static final int uc_component_empty_nickname = 0x7f0b083a;
        public static final int uc_component_find_password = 0x7f0b083b;
        public static final int uc_component_find_password_input_mobile_tip = 0x7f0b083c;
        public static final int uc_component_finish = 0x7f0b083d;
        public static final int uc_component_forget_password = 0x7f0b083e;
        public static final int uc_component_get_msg_code = 0x7f0b083f;
        public static final int uc_component_get_user_info = 0x7f0b0840;
        public static final int uc_component_get_user_info_fail = 0x7f0b0841;
        public static final int uc_component_getting_identity = 0x7f0b0842;
        public static final int uc_component_input_mobile = 0x7f0b0843;
        public static final int uc_component_input_msg_code = 0x7f0b0844;
        public static final int uc_component_input_nickname = 0x7f0b0845;
        public static final int uc_component_input_password = 0x7f0b0846;
        public static final int uc_component_input_password_again = 0x7f0b0847;
        public static final int uc_component_invalid_argument = 0x7f0b0848;
        public static final int uc_component_logging_out = 0x7f0b0849;
        public static final int uc_component_login = 0x7f0b084a;
        public static final int uc_component_login_empty_name = 0x7f0b084b;
        public static final int uc_component_login_empty_psw = 0x7f0b084c;
        public static final int uc_component_login_fail = 0x7f0b084d;
        public static final int uc_component_login_fail_chs = 0x7f0b084e;
        public static final int uc_component_login_fail_org_no_surport = 0x7f0b084f;
        public static final int uc_component_login_hint_account = 0x7f0b0850;
        public static final int uc_component_login_hint_psw = 0x7f0b0851;
        public static final int uc_component_login_login = 0x7f0b0852;
        public static final int uc_component_login_name_title = 0x7f0b0853;
        public static final int uc_component_login_psw_title = 0x7f0b0854;
        public static final int uc_component_login_success_chs = 0x7f0b0855;
        public static final int uc_component_logout = 0x7f0b0856;
        public static final int uc_component_logout_fail_chs = 0x7f0b0857;
        public static final int uc_component_logout_hint = 0x7f0b0858;
        public static final int uc_component_logout_success_chs = 0x7f0b085a;
        public static final int uc_component_mobile = 0x7f0b085b;
        public static final int uc_component_mobile_has_register = 0x7f0b06a8;
        public static final int uc_component_mobile_incorrect = 0x7f0b085c;
        public static final int uc_component_mod_init_pw = 0x7f0b085d;
        public static final int uc_component_mod_init_pw_hint = 0x7f0b085e;
        public static final int uc_component_mod_pw = 0x7f0b085f;
        public static final int uc_component_mod_pw_fail = 0x7f0b0860;
        public static final int uc_component_mod_pw_success = 0x7f0b0861;
        public static final int uc_component_mod_user_info = 0x7f0b0862;
        public static final int uc_component_mod_user_info_ok = 0x7f0b0863;
        public static final int uc_component_network_error = 0x7f0b0864;
        public static final int uc_component_network_unavailable = 0x7f0b0865;
        public static final int uc_component_new_pw_hint = 0x7f0b0866;
        public static final int uc_component_next_step = 0x7f0b0867;
        public static final int uc_component_nickname = 0x7f0b0868;
        public static final int uc_component_no_account = 0x7f0b0869;
        public static final int uc_component_old_pw = 0x7f0b086a;
        public static final int uc_component_old_pw_not_correct = 0x7f0b086b;
        public static final int uc_component_org_not_exist = 0x7f0b086c;
        public static final int uc_component_password_not_correct = 0x7f0b06a9;
        public static final int uc_component_pw_not_match = 0x7f0b086d;
        public static final int uc_component_pw_restrict = 0x7f0b0b50;
        public static final int uc_component_pw_same = 0x7f0b086e;
        public static final int uc_component_reg = 0x7f0b086f;
        public static final int uc_component_reg_fail = 0x7f0b0870;
        public static final int uc_component_reg_ok = 0x7f0b0871;
        public static final int uc_component_register = 0x7f0b0872;
        public static final int uc_component_resend_msg_code = 0x7f0b0873;
        public static final int uc_component_reset_pw_fail = 0x7f0b0874;
        public static final int uc_component_reset_pw_ok = 0x7f0b0875;
        public static final int uc_component_sdp_img_description = 0x7f0b0876;
        public static final int uc_component_send_msg_fail = 0x7f0b0877;
        public static final int uc_component_set_password = 0x7f0b0878;
        public static final int uc_component_setting_identity = 0x7f0b0879;
        public static final int uc_component_sms_expired = 0x7f0b06aa;
        public static final int uc_component_sms_invalid = 0x7f0b06ab;
        public static final int uc_component_sms_send_failure = 0x7f0b06ac;
        public static final int uc_component_sms_tip = 0x7f0b087a;
        public static final int uc_component_sms_type_invalid = 0x7f0b087b;
        public static final int uc_component_submit = 0x7f0b087c;
        public static final int uc_component_take_from_camera = 0x7f0b087d;
        public static final int uc_component_third_login = 0x7f0b087e;
        public static final int uc_component_third_login_facebook = 0x7f0b087f;
        public static final int uc_component_third_login_qq = 0x7f0b0880;
        public static final int uc_component_third_login_twitter = 0x7f0b0881;
        public static final int uc_component_third_login_wechat = 0x7f0b0882;
        public static final int uc_component_third_login_weibo = 0x7f0b0883;
        public static final int uc_component_unknown_error = 0x7f0b0884;
        public static final int uc_component_upload_avatar_fail = 0x7f0b0885;
        public static final int uc_component_uploading_avatar = 0x7f0b0886;
        public static final int uc_component_user_not_exist = 0x7f0b0887;
        public static final int uc_component_view_big_avatar = 0x7f0b0888;
        public static final int uc_component_yes = 0x7f0b0889;

        public string() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
            return;
        }
    }

}
