/*
 * Holds the view ids that the layouts' views carry and that the screens look up with findViewById.
 * The values form one consecutive run across both blocks, so each field is one more than the field
 * before it. A new or renamed name shifts every later value, and this class and public.xml must
 * then agree again, or a lookup finds no view.
 */
package app.res;

/**
 * Holds one int id per view id name, in the manner of LayoutIds and StringIds; the values are pinned
 * in res/values/public.xml. Values rise by one in alphabetical order of the names, in each block.
 */
public abstract class IdRes {
  public static int cb_agree = 2131363072;
  public static int email_password_layout = 2131363073;
  /**
   * et_cdkey is the password field that LoginPresenter filters and reads.
   */
  public static int et_cdkey = 2131363074;
  public static int et_code = 2131363075;
  public static int et_email = 2131363076;
  public static int et_password = 2131363077;
  public static int fl_exit = 2131363078;
  public static int frame_login = 2131363079;
  public static int interval_tv = 2131363080;
  public static int iv_code_clear = 2131363081;
  public static int iv_email_clear = 2131363082;
  public static int iv_login_logo = 2131363083;
  public static int iv_password_eye = 2131363084;
  public static int ll_agreement = 2131363085;
  public static int ll_code = 2131363086;
  public static int ll_email = 2131363087;
  public static int ll_fb_login_new = 2131363088;
  public static int ll_forgot_regist = 2131363089;
  public static int ll_gg = 2131363090;
  public static int ll_google_login = 2131363091;
  public static int ll_guest_login_new = 2131363092;
  public static int ll_password = 2131363093;
  public static int qg_main_content = 2131363094;
  public static int tv_clause_content = 2131363095;
  public static int tv_code_resend = 2131363096;
  public static int tv_focus = 2131363097;
  public static int tv_forgot = 2131363098;
  public static int tv_freePlay = 2131363099;
  public static int tv_login = 2131363100;
  public static int tv_register = 2131363101;
  public static int tv_signUp = 2131363102;
  public static int tv_submit = 2131363103;
  /**
   * tv_title is also the view where AccountRecoverFragment puts its success text.
   */
  public static int tv_title = 2131363104;
  /**
   * tv_userName ends the first block; the user center block goes on with bt_submit at the next
   * value, 2131363106.
   */
  public static int tv_userName = 2131363105;
  // user center
  public static int bt_submit = 2131363106;
  public static int btn_continue = 2131363107;
  public static int cb_option_ad = 2131363108;
  public static int cb_option_user_data = 2131363109;
  public static int et_new_pw = 2131363110;
  public static int et_old_pw = 2131363111;
  public static int fl_back = 2131363112;
  public static int fl_gift_content = 2131363113;
  public static int hw_dialog_fragment_content = 2131363114;
  public static int hw_list_view_invert_gift = 2131363115;
  public static int hw_list_view_like_gift = 2131363116;
  public static int hw_share_image = 2131363117;
  public static int hw_webview = 2131363118;
  public static int iv_float_ball = 2131363119;
  /**
   * iv_gift_icon and iv_gift_status, with the three tv_gift ids below, are the parts of a gift row
   * that InviteGiftAdapter fills.
   */
  public static int iv_gift_icon = 2131363120;
  public static int iv_gift_status = 2131363121;
  public static int iv_password_eye_new = 2131363122;
  public static int iv_password_eye_old = 2131363123;
  public static int ll_account = 2131363124;
  public static int ll_tabs = 2131363125;
  public static int tv_account_name = 2131363126;
  public static int tv_bind_email = 2131363127;
  public static int tv_bind_facebook = 2131363128;
  public static int tv_bind_google = 2131363129;
  public static int tv_cdkey = 2131363130;
  public static int tv_change_password = 2131363131;
  public static int tv_dma = 2131363132;
  public static int tv_float_service = 2131363133;
  public static int tv_float_share = 2131363134;
  public static int tv_float_user = 2131363135;
  public static int tv_float_web = 2131363136;
  public static int tv_gift_content = 2131363137;
  /**
   * tv_gift_progress is left blank when the item's goal is not above 0.
   */
  public static int tv_gift_progress = 2131363138;
  public static int tv_gift_title = 2131363139;
  public static int tv_recover = 2131363140;
  public static int tv_role_copy = 2131363141;
  public static int tv_role_id = 2131363142;
  public static int tv_share = 2131363143;
  /**
   * tv_status ends the run 72 values after cb_agree, the 73rd id in all.
   */
  public static int tv_status = 2131363144;
}
