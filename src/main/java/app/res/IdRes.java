package app.res;

/**
 * Holds one int id per view id name, in the manner of LayoutIds and StringIds; the values are pinned
 * in res/values/public.xml. Values rise by one in alphabetical order of the names.
 */
public abstract class IdRes {
  public static int cb_agree = 2131363072;
  public static int email_password_layout = 2131363073;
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
  public static int tv_title = 2131363104;
  public static int tv_userName = 2131363105;
}
