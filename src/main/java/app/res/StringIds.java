/*
 * Maps 303 names to int ids, one public static field each, in an abstract class that is read
 * through static access, so no instance is ever needed. Every value shares the high 16 bits 0x7f13
 * and differs only in the low 16 bits. Those low halves rise strictly, from 0x0026 here to 0x033b
 * at the end, in the same order as the names sorted by character code, so no two fields share a
 * value. Runs of adjacent names take consecutive values, with gaps of varying size between the
 * runs. Because no field is final, each read fetches the field's current value at run time.
 */
package app.res;

/**
 * String resource ids.
 */
public abstract class StringIds {
    /**
     * Lowest value in the table: 0x7f130000 is 2,131,951,616, and adding 0x26 (38) gives
     * 2,131,951,654. The top byte 0x7f is below 0x80, so this value and every later one is a
     * positive Java int. The fields are not final, so they are not compile-time constants: javac
     * cannot inline them, and code that branches on them has to use if/else comparisons rather
     * than switch case labels. Assigning to any field changes the value every later reader sees.
     */
    public static int abc_action_bar_home_description = 0x7f130026;
    public static int abc_action_bar_up_description = 0x7f130027;
    public static int abc_action_menu_overflow_description = 0x7f130028;
    public static int abc_action_mode_done = 0x7f130029;
    public static int abc_activity_chooser_view_see_all = 0x7f13002a;
    public static int abc_activitychooserview_choose_application = 0x7f13002b;
    public static int abc_capital_off = 0x7f13002c;
    public static int abc_capital_on = 0x7f13002d;
    public static int abc_menu_alt_shortcut_label = 0x7f13002e;
    public static int abc_menu_ctrl_shortcut_label = 0x7f13002f;
    public static int abc_menu_delete_shortcut_label = 0x7f130030;
    public static int abc_menu_enter_shortcut_label = 0x7f130031;
    public static int abc_menu_function_shortcut_label = 0x7f130032;
    public static int abc_menu_meta_shortcut_label = 0x7f130033;
    public static int abc_menu_shift_shortcut_label = 0x7f130034;
    public static int abc_menu_space_shortcut_label = 0x7f130035;
    public static int abc_menu_sym_shortcut_label = 0x7f130036;
    public static int abc_prepend_shortcut_label = 0x7f130037;
    public static int abc_search_hint = 0x7f130038;
    public static int abc_searchview_description_clear = 0x7f130039;
    public static int abc_searchview_description_query = 0x7f13003a;
    public static int abc_searchview_description_search = 0x7f13003b;
    public static int abc_searchview_description_submit = 0x7f13003c;
    public static int abc_searchview_description_voice = 0x7f13003d;
    public static int abc_shareactionprovider_share_with = 0x7f13003e;
    public static int abc_shareactionprovider_share_with_application = 0x7f13003f;
    /**
     * This field closes an unbroken run from the first field down to here: 27 names take 0x26
     * through 0x40, since 0x40 - 0x26 = 26 steps plus the starting value. Every low half in that
     * range is already held, so a new id placed between these names would duplicate a neighbour
     * unless the values after it moved too.
     */
    public static int abc_toolbar_collapse_description = 0x7f130040;
    public static int account_trash_confirm = 0x7f130041;
    public static int activity_info = 0x7f130042;
    /**
     * The value skips from 0x42 to 0x48, so no field here holds 0x43 through 0x47 (five values).
     * The order is still ascending, because only the step size changes and never the direction.
     */
    public static int agree = 0x7f130048;
    /**
     * Largest jump in the table: 0xec - 0x48 = 0xa4 = 164, which leaves 163 low halves between
     * agree and this field unnamed. Gaps like this mean an id cannot be found by adding an offset
     * to a neighbouring field, since the sum can land on a value no field holds.
     */
    public static int appbar_scrolling_view_behavior = 0x7f1300ec;
    /**
     * 14 above the previous value (0xfa - 0xec), and the next field is 9 higher again at 0x103.
     */
    public static int bottom_sheet_behavior = 0x7f1300fa;
    public static int character_counter_content_description = 0x7f130103;
    /**
     * A gap of two: the value goes from 0x103 to 0x105, so 0x104 sits unclaimed between the two
     * character_counter names.
     */
    public static int character_counter_pattern = 0x7f130105;
    public static int com_facebook_device_auth_instructions = 0x7f130109;
    public static int com_facebook_image_download_unknown_error = 0x7f13010a;
    public static int com_facebook_internet_permission_error_message = 0x7f13010b;
    public static int com_facebook_internet_permission_error_title = 0x7f13010c;
    public static int com_facebook_like_button_liked = 0x7f13010d;
    public static int com_facebook_like_button_not_liked = 0x7f13010e;
    public static int com_facebook_loading = 0x7f13010f;
    public static int com_facebook_loginview_cancel_action = 0x7f130110;
    public static int com_facebook_loginview_log_in_button = 0x7f130111;
    public static int com_facebook_loginview_log_in_button_continue = 0x7f130112;
    public static int com_facebook_loginview_log_in_button_long = 0x7f130113;
    public static int com_facebook_loginview_log_out_action = 0x7f130114;
    public static int com_facebook_loginview_log_out_button = 0x7f130115;
    public static int com_facebook_loginview_logged_in_as = 0x7f130116;
    public static int com_facebook_loginview_logged_in_using_facebook = 0x7f130117;
    public static int com_facebook_send_button_text = 0x7f130118;
    public static int com_facebook_share_button_text = 0x7f130119;
    public static int com_facebook_smart_device_instructions = 0x7f13011a;
    public static int com_facebook_smart_device_instructions_or = 0x7f13011b;
    public static int com_facebook_smart_login_confirmation_cancel = 0x7f13011c;
    public static int com_facebook_smart_login_confirmation_continue_as = 0x7f13011d;
    public static int com_facebook_smart_login_confirmation_title = 0x7f13011e;
    public static int com_facebook_tooltip_default = 0x7f13011f;
    public static int common_google_play_services_enable_button = 0x7f130120;
    public static int common_google_play_services_enable_text = 0x7f130121;
    public static int common_google_play_services_enable_title = 0x7f130122;
    public static int common_google_play_services_install_button = 0x7f130123;
    public static int common_google_play_services_install_text = 0x7f130124;
    public static int common_google_play_services_install_title = 0x7f130125;
    public static int common_google_play_services_notification_channel_name = 0x7f130126;
    public static int common_google_play_services_notification_ticker = 0x7f130127;
    public static int common_google_play_services_unknown_issue = 0x7f130128;
    public static int common_google_play_services_unsupported_text = 0x7f130129;
    public static int common_google_play_services_update_button = 0x7f13012a;
    public static int common_google_play_services_update_text = 0x7f13012b;
    public static int common_google_play_services_update_title = 0x7f13012c;
    public static int common_google_play_services_updating_text = 0x7f13012d;
    public static int common_google_play_services_wear_update_text = 0x7f13012e;
    public static int common_open_on_phone = 0x7f13012f;
    public static int common_signin_button_text = 0x7f130130;
    public static int common_signin_button_text_long = 0x7f130131;
    /**
     * Jumps by 8 from 0x131, then the three dma_ names take the consecutive values 0x139, 0x13a
     * and 0x13b.
     */
    public static int dma_option_ad = 0x7f130139;
    public static int dma_option_title = 0x7f13013a;
    public static int dma_option_user_data = 0x7f13013b;
    /**
     * A gap of 0x20 (32) from 0x13b; the two fab_ names then take the adjacent values 0x15b and
     * 0x15c.
     */
    public static int fab_transformation_scrim_behavior = 0x7f13015b;
    public static int fab_transformation_sheet_behavior = 0x7f13015c;
    /**
     * 9 above 0x15c, and the next field is 12 higher again at 0x171.
     */
    public static int fcm_fallback_notification_channel_label = 0x7f130165;
    /**
     * Sits at 0x171, exactly one below the first hw_ value, so the hw_ run that follows starts
     * with no gap after this field.
     */
    public static int hide_bottom_view_on_scroll_behavior = 0x7f130171;
    /**
     * Opens the largest unbroken run: 186 hw_ names from 0x172 through 0x22b, as 0x22b - 0x172 =
     * 0xb9 = 185 steps. Ordering is by character code, not by word, so every hw_accountCenter_
     * name (uppercase C, code 0x43) comes before any hw_account_ name (underscore, code 0x5f).
     * That is why hw_account_announce_button_cancel only appears at 0x1a1, right after
     * hw_accountCenter_warm_sure at 0x1a0.
     */
    public static int hw_accountCenter_account_balance = 0x7f130172;
    public static int hw_accountCenter_account_name = 0x7f130173;
    public static int hw_accountCenter_bind = 0x7f130174;
    public static int hw_accountCenter_cdkey_btn_copy = 0x7f130175;
    public static int hw_accountCenter_cdkey_btn_ok = 0x7f130176;
    public static int hw_accountCenter_cdkey_content = 0x7f130177;
    public static int hw_accountCenter_cdkey_username_content = 0x7f130178;
    public static int hw_accountCenter_copy_failed = 0x7f130179;
    public static int hw_accountCenter_copy_success = 0x7f13017a;
    public static int hw_accountCenter_email = 0x7f13017b;
    public static int hw_accountCenter_email_band = 0x7f13017c;
    public static int hw_accountCenter_email_binded = 0x7f13017d;
    public static int hw_accountCenter_fb = 0x7f13017e;
    public static int hw_accountCenter_fb_band = 0x7f13017f;
    public static int hw_accountCenter_fb_unbind = 0x7f130180;
    public static int hw_accountCenter_getCdKey = 0x7f130181;
    public static int hw_accountCenter_google_band = 0x7f130182;
    public static int hw_accountCenter_gpplus = 0x7f130183;
    public static int hw_accountCenter_gpplus_unbind = 0x7f130184;
    public static int hw_accountCenter_line = 0x7f130185;
    public static int hw_accountCenter_line_band = 0x7f130186;
    public static int hw_accountCenter_line_unbind = 0x7f130187;
    public static int hw_accountCenter_logoutAccount = 0x7f130188;
    public static int hw_accountCenter_msg_bindOther = 0x7f130189;
    public static int hw_accountCenter_msg_isUnbind = 0x7f13018a;
    public static int hw_accountCenter_msg_logout = 0x7f13018b;
    public static int hw_accountCenter_naver = 0x7f13018c;
    public static int hw_accountCenter_naver_band = 0x7f13018d;
    public static int hw_accountCenter_naver_unbind = 0x7f13018e;
    public static int hw_accountCenter_play = 0x7f13018f;
    public static int hw_accountCenter_play_band = 0x7f130190;
    public static int hw_accountCenter_play_unbind = 0x7f130191;
    public static int hw_accountCenter_role_id_copy = 0x7f130192;
    public static int hw_accountCenter_role_id_title = 0x7f130193;
    public static int hw_accountCenter_status_freePlaying = 0x7f130194;
    public static int hw_accountCenter_status_isBinding = 0x7f130195;
    public static int hw_accountCenter_status_name = 0x7f130196;
    public static int hw_accountCenter_twitter = 0x7f130197;
    public static int hw_accountCenter_twitter_band = 0x7f130198;
    public static int hw_accountCenter_twitter_unbind = 0x7f130199;
    public static int hw_accountCenter_unbind = 0x7f13019a;
    public static int hw_accountCenter_vk = 0x7f13019b;
    public static int hw_accountCenter_vk_band = 0x7f13019c;
    public static int hw_accountCenter_vk_unbind = 0x7f13019d;
    public static int hw_accountCenter_warm = 0x7f13019e;
    public static int hw_accountCenter_warm_cancel = 0x7f13019f;
    public static int hw_accountCenter_warm_sure = 0x7f1301a0;
    public static int hw_account_announce_button_cancel = 0x7f1301a1;
    public static int hw_account_announce_button_ok = 0x7f1301a2;
    public static int hw_account_announce_tile = 0x7f1301a3;
    public static int hw_account_center_side_fbshare = 0x7f1301a4;
    public static int hw_account_center_side_game = 0x7f1301a5;
    public static int hw_account_center_side_gift = 0x7f1301a6;
    public static int hw_account_center_side_mine = 0x7f1301a7;
    public static int hw_account_center_side_redeem = 0x7f1301a8;
    public static int hw_account_recover_success_content = 0x7f1301a9;
    public static int hw_account_recover_title = 0x7f1301aa;
    public static int hw_account_trash = 0x7f1301ab;
    public static int hw_account_trash_button_cancel = 0x7f1301ac;
    public static int hw_account_trash_button_ok = 0x7f1301ad;
    public static int hw_account_trash_content = 0x7f1301ae;
    public static int hw_account_trash_success_content = 0x7f1301af;
    public static int hw_activity_bindEmail_des = 0x7f1301b0;
    public static int hw_autoLogin_loading = 0x7f1301b1;
    public static int hw_autoLogin_switchAccount = 0x7f1301b2;
    public static int hw_bindEmail_bind = 0x7f1301b3;
    public static int hw_bindEmail_des = 0x7f1301b4;
    public static int hw_bindEmail_sendCode = 0x7f1301b5;
    public static int hw_bindEmail_title = 0x7f1301b6;
    public static int hw_changePassword_can_not_equal = 0x7f1301b7;
    public static int hw_changePassword_newPassword = 0x7f1301b8;
    public static int hw_changePassword_newPassword_hint = 0x7f1301b9;
    public static int hw_changePassword_oldPassword = 0x7f1301ba;
    public static int hw_changePassword_oldPassword_hint = 0x7f1301bb;
    public static int hw_changePassword_submit = 0x7f1301bc;
    public static int hw_changePassword_title = 0x7f1301bd;
    public static int hw_collecting_like = 0x7f1301be;
    public static int hw_des_back = 0x7f1301bf;
    public static int hw_des_code = 0x7f1301c0;
    public static int hw_des_email = 0x7f1301c1;
    public static int hw_des_exit = 0x7f1301c2;
    public static int hw_des_facebook = 0x7f1301c3;
    public static int hw_des_google = 0x7f1301c4;
    public static int hw_des_guest = 0x7f1301c5;
    public static int hw_des_line = 0x7f1301c6;
    public static int hw_des_naver = 0x7f1301c7;
    public static int hw_des_password = 0x7f1301c8;
    public static int hw_des_playgame = 0x7f1301c9;
    public static int hw_des_twitter = 0x7f1301ca;
    public static int hw_des_vk = 0x7f1301cb;
    public static int hw_error_code_empty = 0x7f1301cc;
    public static int hw_error_code_invalid = 0x7f1301cd;
    public static int hw_error_email_empty = 0x7f1301ce;
    public static int hw_error_email_invalid = 0x7f1301cf;
    public static int hw_error_password_empty = 0x7f1301d0;
    public static int hw_error_password_invalid = 0x7f1301d1;
    public static int hw_facebook_invite_cancel = 0x7f1301d2;
    public static int hw_facebook_invite_error = 0x7f1301d3;
    public static int hw_facebook_invite_success = 0x7f1301d4;
    public static int hw_facebook_login_cancel = 0x7f1301d5;
    public static int hw_facebook_login_error = 0x7f1301d6;
    public static int hw_facebook_login_success = 0x7f1301d7;
    public static int hw_facebook_nogift = 0x7f1301d8;
    public static int hw_facebook_share_cancel = 0x7f1301d9;
    public static int hw_facebook_share_error = 0x7f1301da;
    public static int hw_facebook_share_success = 0x7f1301db;
    public static int hw_floating_share = 0x7f1301dc;
    public static int hw_floating_user = 0x7f1301dd;
    public static int hw_gameTips_continue = 0x7f1301de;
    public static int hw_gameTips_des = 0x7f1301df;
    public static int hw_gameTips_ignoreIt = 0x7f1301e0;
    public static int hw_gameTips_register = 0x7f1301e1;
    public static int hw_gameTips_title = 0x7f1301e2;
    public static int hw_gg_login = 0x7f1301e3;
    public static int hw_guest = 0x7f1301e4;
    public static int hw_guest_login = 0x7f1301e5;
    public static int hw_init_error = 0x7f1301e6;
    public static int hw_inputBox_email_hint = 0x7f1301e7;
    public static int hw_inputBox_password_hint = 0x7f1301e8;
    public static int hw_inputBox_resendCode = 0x7f1301e9;
    public static int hw_inputBox_validationCode_hint = 0x7f1301ea;
    /**
     * Uppercase again sorts first: the four hw_login_CdKey names take 0x1eb through 0x1ee, ahead
     * of hw_login_by_email at 0x1ef, because C (0x43) comes before b (0x62).
     */
    public static int hw_login_CdKeyCancel = 0x7f1301eb;
    public static int hw_login_CdKeyHint = 0x7f1301ec;
    public static int hw_login_CdKeyLogin = 0x7f1301ed;
    public static int hw_login_CdKeyOk = 0x7f1301ee;
    public static int hw_login_by_email = 0x7f1301ef;
    public static int hw_login_by_facebook = 0x7f1301f0;
    public static int hw_login_by_google = 0x7f1301f1;
    public static int hw_login_by_guest = 0x7f1301f2;
    public static int hw_login_by_line = 0x7f1301f3;
    public static int hw_login_by_play_game = 0x7f1301f4;
    public static int hw_login_by_twittwer = 0x7f1301f5;
    public static int hw_login_by_vk = 0x7f1301f6;
    public static int hw_login_forgot = 0x7f1301f7;
    public static int hw_login_freePlay = 0x7f1301f8;
    public static int hw_login_login = 0x7f1301f9;
    public static int hw_login_notice = 0x7f1301fa;
    public static int hw_login_register = 0x7f1301fb;
    public static int hw_login_status = 0x7f1301fc;
    public static int hw_login_success = 0x7f1301fd;
    public static int hw_login_title = 0x7f1301fe;
    public static int hw_logout_cancel = 0x7f1301ff;
    public static int hw_logout_content = 0x7f130200;
    public static int hw_logout_ok = 0x7f130201;
    public static int hw_logout_title = 0x7f130202;
    public static int hw_msg_auto_reg = 0x7f130203;
    public static int hw_msg_committing = 0x7f130204;
    public static int hw_msg_email_code = 0x7f130205;
    public static int hw_msg_login = 0x7f130206;
    public static int hw_msg_send_code_successful = 0x7f130207;
    public static int hw_network_dialog_message = 0x7f130208;
    public static int hw_network_dialog_ok = 0x7f130209;
    public static int hw_network_dialog_title = 0x7f13020a;
    public static int hw_notice = 0x7f13020b;
    public static int hw_pay_params_parse_error = 0x7f13020c;
    public static int hw_paymentMethod_googlePlay = 0x7f13020d;
    public static int hw_paymentMethod_oneStore = 0x7f13020e;
    public static int hw_paymentMethod_otherPayment = 0x7f13020f;
    public static int hw_paymentMethod_title = 0x7f130210;
    public static int hw_payment_title = 0x7f130211;
    public static int hw_please_like_first = 0x7f130212;
    public static int hw_prompt_account_name = 0x7f130213;
    public static int hw_prompt_waiting = 0x7f130214;
    public static int hw_refund_warning_checkbox = 0x7f130215;
    public static int hw_refund_warning_confirm = 0x7f130216;
    public static int hw_register_agree = 0x7f130217;
    public static int hw_register_signUp = 0x7f130218;
    public static int hw_register_title = 0x7f130219;
    public static int hw_renew_error_tips = 0x7f13021a;
    public static int hw_resetPassword_des = 0x7f13021b;
    public static int hw_resetPassword_reset_title = 0x7f13021c;
    public static int hw_resetPassword_submit = 0x7f13021d;
    public static int hw_share_had_reward = 0x7f13021e;
    public static int hw_share_had_reward_again = 0x7f13021f;
    public static int hw_submit = 0x7f130220;
    public static int hw_submit_success = 0x7f130221;
    public static int hw_switch_account = 0x7f130222;
    public static int hw_update_cancel = 0x7f130223;
    public static int hw_update_current_version = 0x7f130224;
    public static int hw_update_des = 0x7f130225;
    public static int hw_update_later = 0x7f130226;
    public static int hw_update_new_version = 0x7f130227;
    public static int hw_update_progress = 0x7f130228;
    public static int hw_update_speed = 0x7f130229;
    public static int hw_update_title = 0x7f13022a;
    /**
     * Closes the hw_ run at 0x22b. The next field jumps by 0x71 (113) to 0x29c.
     */
    public static int hw_update_update_now = 0x7f13022b;
    public static int messenger_send_button_text = 0x7f13029c;
    /**
     * 13 above the previous value (0x2a9 - 0x29c). It stands alone, with unnamed values on both
     * sides.
     */
    public static int mtrl_chip_close_icon_content_description = 0x7f1302a9;
    /**
     * A gap of 0x40 (64) from 0x2a9, and the next field is 9 higher again at 0x2f2.
     */
    public static int official_recharge = 0x7f1302e9;
    /**
     * Starts a run of five consecutive values, 0x2f2 through 0x2f6, that ends with
     * path_password_strike_through.
     */
    public static int password_toggle_content_description = 0x7f1302f2;
    public static int path_password_eye = 0x7f1302f3;
    public static int path_password_eye_mask_strike_through = 0x7f1302f4;
    public static int path_password_eye_mask_visible = 0x7f1302f5;
    public static int path_password_strike_through = 0x7f1302f6;
    /**
     * 8 above 0x2f6. This opens a run of 15 names through redeem_code at 0x30c (0x30c - 0x2fe = 14
     * steps), so redeem_code follows the qg_ names with no gap.
     */
    public static int qg_agreement_policy = 0x7f1302fe;
    public static int qg_cancel = 0x7f1302ff;
    public static int qg_determine = 0x7f130300;
    public static int qg_err_connect_service = 0x7f130301;
    public static int qg_err_download_error = 0x7f130302;
    public static int qg_modify_password_title = 0x7f130303;
    public static int qg_msg_committing = 0x7f130304;
    public static int qg_msg_loading = 0x7f130305;
    public static int qg_str_modify_password = 0x7f130306;
    public static int qg_str_version_curr = 0x7f130307;
    public static int qg_str_version_new = 0x7f130308;
    public static int qg_update_cancel = 0x7f130309;
    public static int qg_update_cancel_dia_title = 0x7f13030a;
    public static int qg_update_start_download = 0x7f13030b;
    public static int redeem_code = 0x7f13030c;
    /**
     * 8 above 0x30c. The ten sdk_ names take 0x314 through 0x31d, nine steps, with nothing skipped
     * among them.
     */
    public static int sdk_agreement_cancel_btn = 0x7f130314;
    public static int sdk_agreement_content = 0x7f130315;
    public static int sdk_agreement_content2 = 0x7f130316;
    public static int sdk_agreement_content3 = 0x7f130317;
    public static int sdk_agreement_ok_btn = 0x7f130318;
    public static int sdk_agreement_see_agreement = 0x7f130319;
    public static int sdk_agreement_see_privacy = 0x7f13031a;
    public static int sdk_bind_success = 0x7f13031b;
    public static int sdk_goods_app_name = 0x7f13031c;
    public static int sdk_pay_error = 0x7f13031d;
    /**
     * 4 above the last sdk_ value, 0x31d.
     */
    public static int search_menu_title = 0x7f130321;
    /**
     * Highest value: 0x7f13033b, where 0x33b is 827, gives 2,131,952,443, after a final gap of
     * 0x1a (26). The span 0x26 through 0x33b covers 790 values but holds only 303 names, so 487 of
     * them have no field here. A loop that walks every id from the lowest to the highest would
     * meet far more unnamed values than named ones.
     */
    public static int status_bar_notification_info_overflow = 0x7f13033b;
}
