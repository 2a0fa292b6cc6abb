/*
 * Maps layout names to integer identifiers through public static int fields, so other code can
 * write a name such as LayoutIds.hw_fragment_login instead of the raw number. There are no methods
 * and no logic; each field stands alone, and its value is the only state, read wherever another
 * class needs that layout number. The values rise strictly in the order the fields are listed, and
 * that order is alphabetical by name, so a new entry placed out of sequence would break the
 * pattern that the rest of the table keeps.
 */
package app.res;

/**
 * The class is abstract and holds nothing but static fields, so it is only used through its name
 * and never as an object; its implicit constructor still lets a subclass exist, but that would add
 * nothing, because the fields are reached through the class either way.
 */
public abstract class LayoutIds {
  /**
   * None of these fields is final, so none is a compile-time constant: a switch case label cannot
   * use them, and each read fetches the current value at run time rather than having the number
   * copied into the calling class. Any code can also assign a new value, and every later reader
   * then sees the changed number.
   */
  public static int abc_action_bar_title_item = 2131558400;
  public static int abc_action_bar_up_container = 2131558401;
  public static int abc_action_menu_item_layout = 2131558402;
  public static int abc_action_menu_layout = 2131558403;
  public static int abc_action_mode_bar = 2131558404;
  public static int abc_action_mode_close_item_material = 2131558405;
  public static int abc_activity_chooser_view = 2131558406;
  public static int abc_activity_chooser_view_list_item = 2131558407;
  public static int abc_alert_dialog_button_bar_material = 2131558408;
  public static int abc_alert_dialog_material = 2131558409;
  public static int abc_alert_dialog_title_material = 2131558410;
  public static int abc_cascading_menu_item_layout = 2131558411;
  public static int abc_dialog_title_material = 2131558412;
  public static int abc_expanded_menu_layout = 2131558413;
  public static int abc_list_menu_item_checkbox = 2131558414;
  public static int abc_list_menu_item_icon = 2131558415;
  public static int abc_list_menu_item_layout = 2131558416;
  public static int abc_list_menu_item_radio = 2131558417;
  public static int abc_popup_menu_header_item_layout = 2131558418;
  public static int abc_popup_menu_item_layout = 2131558419;
  public static int abc_screen_content_include = 2131558420;
  public static int abc_screen_simple = 2131558421;
  public static int abc_screen_simple_overlay_action_mode = 2131558422;
  public static int abc_screen_toolbar = 2131558423;
  public static int abc_search_dropdown_item_icons_2line = 2131558424;
  public static int abc_search_view = 2131558425;
  public static int abc_select_dialog_material = 2131558426;
  public static int abc_tooltip = 2131558427;
  /**
   * The numbering jumps here from 2131558427 to 2131558530, a gap of 103. Within a run,
   * neighbouring entries differ by exactly one, so an offset taken between neighbours holds only
   * inside a run and not across a gap like this one.
   */
  public static int browser_actions_context_menu_page = 2131558530;
  public static int browser_actions_context_menu_row = 2131558531;
  public static int com_facebook_activity_layout = 2131558532;
  public static int com_facebook_device_auth_dialog_fragment = 2131558533;
  public static int com_facebook_login_fragment = 2131558534;
  public static int com_facebook_smart_device_dialog_fragment = 2131558535;
  public static int com_facebook_tooltip_bubble = 2131558536;
  /**
   * This value skips 2131558537, so it is one of the places where the previous entry is not
   * exactly one lower.
   */
  public static int custom_dialog = 2131558538;
  public static int design_bottom_navigation_item = 2131558539;
  public static int design_bottom_sheet_dialog = 2131558540;
  public static int design_layout_snackbar = 2131558541;
  public static int design_layout_snackbar_include = 2131558542;
  public static int design_layout_tab_icon = 2131558543;
  public static int design_layout_tab_text = 2131558544;
  public static int design_menu_item_action_area = 2131558545;
  public static int design_navigation_item = 2131558546;
  public static int design_navigation_item_header = 2131558547;
  public static int design_navigation_item_separator = 2131558548;
  public static int design_navigation_item_subheader = 2131558549;
  public static int design_navigation_menu = 2131558550;
  public static int design_navigation_menu_item = 2131558551;
  /**
   * The hw_ group begins three values after the design_ group ends. From 2131558555 through
   * 2131558597 it forms one unbroken run of 43 entries, one per line.
   */
  public static int hw_activity_accountcenter = 2131558555;
  public static int hw_activity_bind_email = 2131558556;
  public static int hw_activity_bind_facebook = 2131558557;
  public static int hw_activity_changepassword = 2131558558;
  public static int hw_activity_dma_option = 2131558559;
  public static int hw_activity_gift = 2131558560;
  public static int hw_activity_googleplay = 2131558561;
  public static int hw_activity_payment = 2131558562;
  public static int hw_activity_paymentmethod = 2131558563;
  public static int hw_activity_paymentmethod_item_discount = 2131558564;
  public static int hw_base_dialog = 2131558565;
  public static int hw_dialog_fragment_info = 2131558566;
  public static int hw_dialog_prompt_login_success = 2131558567;
  public static int hw_dialog_prompt_waiting = 2131558568;
  public static int hw_dialog_refund_warning_tips_dialog = 2131558569;
  public static int hw_fragment_account_recover_success = 2131558570;
  public static int hw_fragment_announce = 2131558571;
  public static int hw_fragment_announce_detail = 2131558572;
  public static int hw_fragment_bindemail_bind = 2131558573;
  public static int hw_fragment_bindemail_bind_after_pay = 2131558574;
  public static int hw_fragment_bindemail_sendcode = 2131558575;
  public static int hw_fragment_bindemail_sendcode_after_pay = 2131558576;
  public static int hw_fragment_email_login_japan = 2131558577;
  public static int hw_fragment_gametips = 2131558578;
  public static int hw_fragment_gametips_after_pay = 2131558579;
  public static int hw_fragment_invite_gift = 2131558580;
  public static int hw_fragment_is_really_destroy_account = 2131558581;
  public static int hw_fragment_japan_login = 2131558582;
  public static int hw_fragment_korea_login = 2131558583;
  public static int hw_fragment_like_gift = 2131558584;
  public static int hw_fragment_login = 2131558585;
  public static int hw_fragment_notice_trashed = 2131558586;
  public static int hw_fragment_register = 2131558587;
  public static int hw_fragment_resetpassword_reset = 2131558588;
  public static int hw_fragment_resetpassword_sendcode = 2131558589;
  public static int hw_fragment_share_gift = 2131558590;
  public static int hw_recycle_view_item_invite = 2131558591;
  public static int hw_recycle_view_item_like = 2131558592;
  /**
   * The four names ending in _a sit next to the other hw_view_ entries only because of
   * alphabetical order, not because their numbers are grouped together separately.
   */
  public static int hw_view_code_with_password_a = 2131558593;
  public static int hw_view_email_a = 2131558594;
  public static int hw_view_login_cdkey = 2131558595;
  public static int hw_view_login_email_with_password_a = 2131558596;
  public static int hw_view_register_email_with_password_a = 2131558597;
  /**
   * This is a single entry, 17 above the last hw_ value, with a gap on each side.
   */
  public static int linesdk_activity_lineauthentication = 2131558614;
  /**
   * These are six contiguous values, 2131558703 to 2131558708, one for each pairing of colour and
   * size named in the fields.
   */
  public static int messenger_button_send_blue_large = 2131558703;
  public static int messenger_button_send_blue_round = 2131558704;
  public static int messenger_button_send_blue_small = 2131558705;
  public static int messenger_button_send_white_large = 2131558706;
  public static int messenger_button_send_white_round = 2131558707;
  public static int messenger_button_send_white_small = 2131558708;
  /**
   * These two values follow a gap of 17 after the messenger_ run and stay contiguous with each
   * other.
   */
  public static int mtrl_layout_snackbar = 2131558726;
  public static int mtrl_layout_snackbar_include = 2131558727;
  /**
   * The notification_ entries run without a break from 2131558741 to 2131558755, which makes 15
   * entries in the same order as their names.
   */
  public static int notification_action = 2131558741;
  public static int notification_action_tombstone = 2131558742;
  public static int notification_media_action = 2131558743;
  public static int notification_media_cancel_action = 2131558744;
  public static int notification_template_big_media = 2131558745;
  public static int notification_template_big_media_custom = 2131558746;
  public static int notification_template_big_media_narrow = 2131558747;
  public static int notification_template_big_media_narrow_custom = 2131558748;
  public static int notification_template_custom_big = 2131558749;
  public static int notification_template_icon_group = 2131558750;
  public static int notification_template_lines_media = 2131558751;
  public static int notification_template_media = 2131558752;
  public static int notification_template_media_custom = 2131558753;
  public static int notification_template_part_chronometer = 2131558754;
  public static int notification_template_part_time = 2131558755;
  /**
   * The qg_ entries, from 2131558758 to 2131558769, run straight into redeem_code_layout and the
   * two sdk_ entries, giving one unbroken run up to 2131558772.
   */
  public static int qg_activity_main = 2131558758;
  public static int qg_dialog_update = 2131558759;
  public static int qg_fg_web = 2131558760;
  public static int qg_float_half = 2131558761;
  public static int qg_float_whole = 2131558762;
  public static int qg_listview_item = 2131558763;
  public static int qg_title_view = 2131558764;
  public static int qg_toast = 2131558765;
  public static int qg_view_commit_modify = 2131558766;
  public static int qg_view_login_item = 2131558767;
  public static int qg_view_modify_success = 2131558768;
  public static int qg_view_waitting_auto = 2131558769;
  public static int redeem_code_layout = 2131558770;
  public static int sdk_dialog_agreement = 2131558771;
  public static int sdk_dialog_agreement_again = 2131558772;
  /**
   * This value skips 2131558773, then the three select_dialog_ entries run contiguously.
   */
  public static int select_dialog_item_material = 2131558774;
  public static int select_dialog_multichoice_material = 2131558775;
  public static int select_dialog_singlechoice_material = 2131558776;
  /**
   * This is the last and highest value. Any field added after it would need a number above
   * 2131558778 to keep the list in ascending order.
   */
  public static int support_simple_spinner_dropdown_item = 2131558778;
}
