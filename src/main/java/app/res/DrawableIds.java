/*
 * Holds a flat table of named int values, one public static field per name, with no methods and no
 * behaviour beyond storage. Callers read a field through the class name, so the whole table is
 * process-wide state shared by every reader of the class. The values are distinct and rise
 * strictly in the order the fields are written, stepping by one inside each run and jumping
 * further between some runs. None of the fields is final, so each read fetches the current value
 * at run time, and any code with access can overwrite an entry and change what every other reader
 * sees.
 */
package app.res;

/**
 * Declared abstract with no abstract members, so new DrawableIds() does not compile and the table
 * is reached only through its static fields. A subclass could still be declared, but it would
 * share these same static fields rather than get copies. Because the fields are not final, they
 * are not compile-time constants: they cannot be case labels in a switch statement or annotation
 * element values, and callers must compare them with == in if-else chains instead. Reassigning one
 * at run time could also create a duplicate and break the uniqueness the table otherwise keeps.
 */
public abstract class DrawableIds {
  /**
   * First and smallest value of the 312 fields, 2131230771. The last field holds the largest,
   * 2131231675, so the span is 904, and 905 integers lie between them inclusive. Of those, 312 are
   * used and 593 belong to no field. Every value stays below Integer.MAX_VALUE (2147483647):
   * adding more than 16251972 to the largest value would overflow int and wrap to a negative
   * number.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 2131230771;
  public static int abc_action_bar_item_background_material = 2131230772;
  public static int abc_btn_borderless_material = 2131230773;
  public static int abc_btn_check_material = 2131230774;
  public static int abc_btn_check_material_anim = 2131230775;
  /**
   * The _000 and _015 suffixes are part of the names only and play no part in the values, which
   * follow field order. This field is 2131230776 and the next is 2131230777.
   */
  public static int abc_btn_check_to_on_mtrl_000 = 2131230776;
  public static int abc_btn_check_to_on_mtrl_015 = 2131230777;
  public static int abc_btn_colored_material = 2131230778;
  public static int abc_btn_default_mtrl_shape = 2131230779;
  public static int abc_btn_radio_material = 2131230780;
  public static int abc_btn_radio_material_anim = 2131230781;
  public static int abc_btn_radio_to_on_mtrl_000 = 2131230782;
  public static int abc_btn_radio_to_on_mtrl_015 = 2131230783;
  public static int abc_btn_switch_to_on_mtrl_00001 = 2131230784;
  public static int abc_btn_switch_to_on_mtrl_00012 = 2131230785;
  public static int abc_cab_background_internal_bg = 2131230786;
  public static int abc_cab_background_top_material = 2131230787;
  public static int abc_cab_background_top_mtrl_alpha = 2131230788;
  public static int abc_control_background_material = 2131230789;
  public static int abc_dialog_material_background = 2131230790;
  public static int abc_edit_text_material = 2131230791;
  public static int abc_ic_ab_back_material = 2131230792;
  public static int abc_ic_arrow_drop_right_black_24dp = 2131230793;
  public static int abc_ic_clear_material = 2131230794;
  public static int abc_ic_commit_search_api_mtrl_alpha = 2131230795;
  public static int abc_ic_go_search_api_material = 2131230796;
  public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230797;
  public static int abc_ic_menu_cut_mtrl_alpha = 2131230798;
  public static int abc_ic_menu_overflow_material = 2131230799;
  public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230800;
  public static int abc_ic_menu_selectall_mtrl_alpha = 2131230801;
  public static int abc_ic_menu_share_mtrl_alpha = 2131230802;
  public static int abc_ic_search_api_material = 2131230803;
  public static int abc_ic_voice_search_api_material = 2131230804;
  public static int abc_item_background_holo_dark = 2131230805;
  public static int abc_item_background_holo_light = 2131230806;
  public static int abc_list_divider_material = 2131230807;
  public static int abc_list_divider_mtrl_alpha = 2131230808;
  public static int abc_list_focused_holo = 2131230809;
  public static int abc_list_longpressed_holo = 2131230810;
  public static int abc_list_pressed_holo_dark = 2131230811;
  public static int abc_list_pressed_holo_light = 2131230812;
  public static int abc_list_selector_background_transition_holo_dark = 2131230813;
  public static int abc_list_selector_background_transition_holo_light = 2131230814;
  public static int abc_list_selector_disabled_holo_dark = 2131230815;
  public static int abc_list_selector_disabled_holo_light = 2131230816;
  public static int abc_list_selector_holo_dark = 2131230817;
  public static int abc_list_selector_holo_light = 2131230818;
  public static int abc_menu_hardkey_panel_mtrl_mult = 2131230819;
  public static int abc_popup_background_mtrl_mult = 2131230820;
  public static int abc_ratingbar_indicator_material = 2131230821;
  public static int abc_ratingbar_material = 2131230822;
  public static int abc_ratingbar_small_material = 2131230823;
  public static int abc_scrubber_control_off_mtrl_alpha = 2131230824;
  public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230825;
  public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230826;
  public static int abc_scrubber_primary_mtrl_alpha = 2131230827;
  public static int abc_scrubber_track_mtrl_alpha = 2131230828;
  public static int abc_seekbar_thumb_material = 2131230829;
  public static int abc_seekbar_tick_mark_material = 2131230830;
  public static int abc_seekbar_track_material = 2131230831;
  public static int abc_spinner_mtrl_am_alpha = 2131230832;
  public static int abc_spinner_textfield_background_material = 2131230833;
  /**
   * The value jumps from 2131230833 on the field above to 2131230836 here, leaving 2131230834 and
   * 2131230835 without a field. Code that walks the range by adding one to a value must not assume
   * that every integer in it maps to an entry.
   */
  public static int abc_switch_thumb_material = 2131230836;
  public static int abc_switch_track_mtrl_alpha = 2131230837;
  public static int abc_tab_indicator_material = 2131230838;
  public static int abc_tab_indicator_mtrl_alpha = 2131230839;
  public static int abc_text_cursor_material = 2131230840;
  /**
   * Another gap: the field above holds 2131230840 and this one 2131230844, so 2131230841 through
   * 2131230843 have no field.
   */
  public static int abc_textfield_activated_mtrl_alpha = 2131230844;
  public static int abc_textfield_default_mtrl_alpha = 2131230845;
  public static int abc_textfield_search_activated_mtrl_alpha = 2131230846;
  public static int abc_textfield_search_default_mtrl_alpha = 2131230847;
  public static int abc_textfield_search_material = 2131230848;
  public static int abc_vector_test = 2131230849;
  /**
   * The name prefix changes here, but the value continues straight on from 2131230849 to
   * 2131230850. Adjacent values therefore say nothing about whether two fields belong together;
   * only the names group them.
   */
  public static int account_center_email = 2131230850;
  public static int account_center_facebook = 2131230851;
  public static int account_center_game = 2131230852;
  public static int account_center_gift = 2131230853;
  public static int account_center_googlegame = 2131230854;
  public static int account_center_googleplus = 2131230855;
  public static int account_center_head_default = 2131230856;
  public static int account_center_line = 2131230857;
  public static int account_center_mine = 2131230858;
  public static int account_center_naver = 2131230859;
  public static int account_center_twitter = 2131230860;
  public static int account_center_vk = 2131230861;
  /**
   * Largest gap in the table: 2131230861 above, 2131231072 here, a jump of 211 that leaves 210
   * integers unassigned. An index computed as an offset from the first value would land on
   * unassigned numbers anywhere in this stretch.
   */
  public static int avd_hide_password = 2131231072;
  public static int avd_show_password = 2131231073;
  public static int bg_account_back_hw = 2131231074;
  public static int bg_account_back_hw_p = 2131231075;
  public static int bg_account_hw = 2131231076;
  public static int bg_account_hw_p = 2131231077;
  public static int bg_account_side_hw = 2131231078;
  public static int bg_account_side_hw_p = 2131231079;
  public static int bg_automatic_hw = 2131231080;
  public static int bg_f_close_hw = 2131231081;
  public static int bg_login_hw = 2131231082;
  public static int bg_register_hw = 2131231083;
  public static int btn_checkbox_checked_mtrl = 2131231084;
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231085;
  public static int btn_checkbox_unchecked_mtrl = 2131231086;
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231087;
  public static int btn_radio_off_mtrl = 2131231088;
  public static int btn_radio_off_to_on_mtrl_animation = 2131231089;
  public static int btn_radio_on_mtrl = 2131231090;
  public static int btn_radio_on_to_off_mtrl_animation = 2131231091;
  /**
   * A single value is skipped before this field. The one above holds 2131231091 and this one
   * 2131231093, so 2131231092 belongs to no field in this table.
   */
  public static int com_facebook_auth_dialog_background = 2131231093;
  public static int com_facebook_auth_dialog_cancel_background = 2131231094;
  public static int com_facebook_auth_dialog_header_background = 2131231095;
  public static int com_facebook_button_background = 2131231096;
  public static int com_facebook_button_icon = 2131231097;
  public static int com_facebook_button_like_background = 2131231098;
  public static int com_facebook_button_like_icon_selected = 2131231099;
  public static int com_facebook_button_send_background = 2131231100;
  public static int com_facebook_button_send_icon_blue = 2131231101;
  public static int com_facebook_button_send_icon_white = 2131231102;
  public static int com_facebook_close = 2131231103;
  public static int com_facebook_favicon_blue = 2131231104;
  public static int com_facebook_profile_picture_blank_portrait = 2131231105;
  public static int com_facebook_profile_picture_blank_square = 2131231106;
  public static int com_facebook_send_button_icon = 2131231107;
  public static int com_facebook_tooltip_black_background = 2131231108;
  public static int com_facebook_tooltip_black_bottomnub = 2131231109;
  public static int com_facebook_tooltip_black_topnub = 2131231110;
  public static int com_facebook_tooltip_black_xout = 2131231111;
  public static int com_facebook_tooltip_blue_background = 2131231112;
  public static int com_facebook_tooltip_blue_bottomnub = 2131231113;
  public static int com_facebook_tooltip_blue_topnub = 2131231114;
  public static int com_facebook_tooltip_blue_xout = 2131231115;
  /**
   * Picks up at 2131231116, one past the field above, and the run that follows steps by one with
   * no gaps until the next jump. Fields sharing a long prefix sit in consecutive values because
   * the ordering is alphabetical, not because the values are linked.
   */
  public static int common_full_open_on_phone = 2131231116;
  public static int common_google_signin_btn_icon_dark = 2131231117;
  public static int common_google_signin_btn_icon_dark_focused = 2131231118;
  public static int common_google_signin_btn_icon_dark_normal = 2131231119;
  public static int common_google_signin_btn_icon_dark_normal_background = 2131231120;
  public static int common_google_signin_btn_icon_disabled = 2131231121;
  public static int common_google_signin_btn_icon_light = 2131231122;
  public static int common_google_signin_btn_icon_light_focused = 2131231123;
  public static int common_google_signin_btn_icon_light_normal = 2131231124;
  public static int common_google_signin_btn_icon_light_normal_background = 2131231125;
  public static int common_google_signin_btn_text_dark = 2131231126;
  public static int common_google_signin_btn_text_dark_focused = 2131231127;
  public static int common_google_signin_btn_text_dark_normal = 2131231128;
  public static int common_google_signin_btn_text_dark_normal_background = 2131231129;
  public static int common_google_signin_btn_text_disabled = 2131231130;
  public static int common_google_signin_btn_text_light = 2131231131;
  public static int common_google_signin_btn_text_light_focused = 2131231132;
  public static int common_google_signin_btn_text_light_normal = 2131231133;
  public static int common_google_signin_btn_text_light_normal_background = 2131231134;
  public static int design_fab_background = 2131231135;
  public static int design_ic_visibility = 2131231136;
  public static int design_ic_visibility_off = 2131231137;
  public static int design_password_eye = 2131231138;
  public static int design_snackbar_background = 2131231139;
  /**
   * One value, 2131231140, is skipped between the field above (2131231139) and this one
   * (2131231141).
   */
  public static int email_icon = 2131231141;
  public static int et_underline_selected = 2131231142;
  public static int et_underline_selector = 2131231143;
  public static int et_underline_unselected = 2131231144;
  public static int facebook_icon = 2131231145;
  public static int facebook_login = 2131231146;
  public static int google_icon = 2131231147;
  public static int google_login = 2131231148;
  public static int googleg_disabled_color_18 = 2131231149;
  public static int googleg_standard_color_18 = 2131231150;
  public static int guest_icon = 2131231151;
  public static int guest_login = 2131231152;
  public static int hw_account_center_user_head = 2131231153;
  public static int hw_account_user_selector = 2131231154;
  public static int hw_back = 2131231155;
  public static int hw_bg_recycle_view_item_invite = 2131231156;
  public static int hw_btn_claim_nor = 2131231157;
  public static int hw_btn_claim_pre = 2131231158;
  public static int hw_btn_claim_selector = 2131231159;
  public static int hw_btn_facebook_share_selector = 2131231160;
  public static int hw_btn_share_nor = 2131231161;
  public static int hw_btn_share_pre = 2131231162;
  public static int hw_button_coloured_bg_normal = 2131231163;
  public static int hw_button_coloured_bg_pressed = 2131231164;
  public static int hw_button_coloured_bg_selector = 2131231165;
  public static int hw_button_coloured_bg_unable = 2131231166;
  public static int hw_button_colourless_bg_normal = 2131231167;
  /**
   * The _korea variants sit between their plain counterparts in value order: normal is 2131231167,
   * normal_korea 2131231168, pressed 2131231169 and pressed_korea 2131231170. Code that needs the
   * variant must name the field directly. Adding one to the plain value gives the variant only for
   * the first pair, and adding one to the variant gives a different entry.
   */
  public static int hw_button_colourless_bg_normal_korea = 2131231168;
  public static int hw_button_colourless_bg_pressed = 2131231169;
  public static int hw_button_colourless_bg_pressed_korea = 2131231170;
  public static int hw_button_colourless_bg_selector = 2131231171;
  public static int hw_button_colourless_bg_selector_korea = 2131231172;
  public static int hw_button_google_bg_normal = 2131231173;
  public static int hw_button_google_bg_pressed = 2131231174;
  public static int hw_button_google_bg_selector = 2131231175;
  public static int hw_button_send_bg_normal = 2131231176;
  public static int hw_button_send_bg_pressed = 2131231177;
  public static int hw_button_send_bg_selector = 2131231178;
  public static int hw_button_send_bg_unclickable = 2131231179;
  /**
   * hw_checkbox (2131231180) and hw_checkbox_button (2131231181) differ by one. Picking the wrong
   * one of two similarly named fields yields a valid-looking but wrong id rather than an error,
   * because both are plain ints with no type to tell them apart.
   */
  public static int hw_checkbox = 2131231180;
  public static int hw_checkbox_button = 2131231181;
  public static int hw_checked = 2131231182;
  public static int hw_close = 2131231183;
  public static int hw_delete = 2131231184;
  public static int hw_dialog_bg = 2131231185;
  public static int hw_email = 2131231186;
  public static int hw_email_login = 2131231187;
  public static int hw_email_login_pre = 2131231188;
  public static int hw_email_more_down = 2131231189;
  public static int hw_eye_close = 2131231190;
  public static int hw_eye_open = 2131231191;
  public static int hw_facebook = 2131231192;
  public static int hw_facebook_like = 2131231193;
  public static int hw_facebook_pre = 2131231194;
  public static int hw_frame_colourless_bg = 2131231195;
  public static int hw_gift_claimed = 2131231196;
  public static int hw_googlegame = 2131231197;
  public static int hw_googlegame_pre = 2131231198;
  public static int hw_googleplus = 2131231199;
  public static int hw_googleplus_pre = 2131231200;
  public static int hw_guest = 2131231201;
  public static int hw_guest_pre = 2131231202;
  public static int hw_ico_read_mail = 2131231203;
  public static int hw_input_alert = 2131231204;
  public static int hw_inputbox_bg_error = 2131231205;
  public static int hw_inputbox_bg_normal = 2131231206;
  public static int hw_inputbox_lefticon_bg = 2131231207;
  public static int hw_like_gift = 2131231208;
  public static int hw_line = 2131231209;
  public static int hw_line_login = 2131231210;
  public static int hw_line_pre = 2131231211;
  public static int hw_login_bg = 2131231212;
  public static int hw_naver = 2131231213;
  public static int hw_naver_pre = 2131231214;
  public static int hw_next = 2131231215;
  public static int hw_password = 2131231216;
  public static int hw_share_frame_bg_selected = 2131231217;
  public static int hw_share_frame_bg_selector = 2131231218;
  public static int hw_share_frame_bg_unselected = 2131231219;
  public static int hw_thirdlogin_email_selector = 2131231220;
  public static int hw_thirdlogin_facebook_selector = 2131231221;
  public static int hw_thirdlogin_google_selector = 2131231222;
  public static int hw_thirdlogin_guest_selector = 2131231223;
  public static int hw_thirdlogin_line_selector = 2131231224;
  public static int hw_thirdlogin_naver_selector = 2131231225;
  public static int hw_thirdlogin_palygame_selector = 2131231226;
  public static int hw_thirdlogin_twitter_selector = 2131231227;
  public static int hw_thirdlogin_vk_selector = 2131231228;
  public static int hw_twitter = 2131231229;
  public static int hw_twitter_login = 2131231230;
  public static int hw_twitter_pre = 2131231231;
  public static int hw_unfini = 2131231232;
  public static int hw_valid_code = 2131231233;
  public static int hw_vk = 2131231234;
  public static int hw_vk_pre = 2131231235;
  /**
   * A jump from 2131231235 above to 2131231275 here leaves 39 integers, 2131231236 through
   * 2131231274, with no field.
   */
  public static int ic_mtrl_chip_checked_black = 2131231275;
  public static int ic_mtrl_chip_checked_circle = 2131231276;
  public static int ic_mtrl_chip_close_circle = 2131231277;
  /**
   * The field above holds 2131231277 and this one 2131231295, so the 17 integers from 2131231278
   * to 2131231294 are unassigned.
   */
  public static int kr_close = 2131231295;
  public static int kr_login_back = 2131231296;
  /**
   * Three integers, 2131231297 through 2131231299, fall between the field above (2131231296) and
   * this one (2131231300).
   */
  public static int line_icon = 2131231300;
  public static int login_logo = 2131231301;
  /**
   * Second-largest gap: 2131231301 above, 2131231481 here, leaving 179 integers unassigned. The
   * messenger_ run that starts here is then contiguous for nine fields, up to 2131231489.
   */
  public static int messenger_bubble_large_blue = 2131231481;
  public static int messenger_bubble_large_white = 2131231482;
  public static int messenger_bubble_small_blue = 2131231483;
  public static int messenger_bubble_small_white = 2131231484;
  public static int messenger_button_blue_bg_round = 2131231485;
  public static int messenger_button_blue_bg_selector = 2131231486;
  public static int messenger_button_send_round_shadow = 2131231487;
  public static int messenger_button_white_bg_round = 2131231488;
  public static int messenger_button_white_bg_selector = 2131231489;
  /**
   * 2131231489 above, 2131231526 here, so the 36 integers from 2131231490 to 2131231525 have no
   * field.
   */
  public static int mtrl_tabs_default_indicator = 2131231526;
  public static int naver_login = 2131231527;
  public static int navigation_empty_icon = 2131231528;
  public static int notification_action_background = 2131231529;
  public static int notification_bg = 2131231530;
  public static int notification_bg_low = 2131231531;
  public static int notification_bg_low_normal = 2131231532;
  public static int notification_bg_low_pressed = 2131231533;
  public static int notification_bg_normal = 2131231534;
  public static int notification_bg_normal_pressed = 2131231535;
  public static int notification_icon_background = 2131231536;
  public static int notification_template_icon_bg = 2131231537;
  public static int notification_template_icon_low_bg = 2131231538;
  public static int notification_tile_bg = 2131231539;
  public static int notify_panel_notification_icon_bg = 2131231540;
  /**
   * Two integers, 2131231541 and 2131231542, are skipped between the field above (2131231540) and
   * this one (2131231543).
   */
  public static int qg_account_choise_bg_sel = 2131231543;
  public static int qg_account_item_selector = 2131231544;
  public static int qg_account_pop_bg = 2131231545;
  public static int qg_auto_login_txt_selector = 2131231546;
  public static int qg_dialog_close_btn_bg_normal = 2131231547;
  public static int qg_dialog_close_btn_bg_pressed = 2131231548;
  public static int qg_dialog_close_btn_bg_selector = 2131231549;
  /**
   * The three fields starting here step by one, from 2131231550 to 2131231552. Their values carry
   * no link between a base entry and its _half_ls or _half_rs forms, so each must be read by name.
   */
  public static int qg_float_main_icon = 2131231550;
  public static int qg_float_main_icon_half_ls = 2131231551;
  public static int qg_float_main_icon_half_rs = 2131231552;
  public static int qg_float_menu_facebook_share_gray = 2131231553;
  public static int qg_float_menu_redeem_gray = 2131231554;
  public static int qg_float_menu_user_center_gray = 2131231555;
  public static int qg_input_divider_s = 2131231556;
  public static int qg_pay_way_button_bg_normal = 2131231557;
  public static int qg_pay_way_button_bg_pressed = 2131231558;
  public static int qg_pay_way_button_bg_selector = 2131231559;
  public static int qg_round_corner_white = 2131231560;
  public static int qg_sdk_icon_correct = 2131231561;
  public static int qg_text_btn_text_color_selector = 2131231562;
  public static int qg_user_center_item_btn_bg_normal = 2131231563;
  public static int qg_user_center_item_btn_bg_pressed = 2131231564;
  public static int qg_user_center_item_btn_bg_selector = 2131231565;
  /**
   * sdk_dma_off (2131231566) and sdk_dma_on (2131231567) are separate entries. Code that switches
   * between the two must pick the field by name, since the table holds no mapping from one to the
   * other.
   */
  public static int sdk_dma_off = 2131231566;
  public static int sdk_dma_on = 2131231567;
  public static int sdk_dma_option_checkbox_button = 2131231568;
  public static int sdk_goods_app_icon = 2131231569;
  public static int sdk_login_btn_bg_selector = 2131231570;
  public static int sdk_toast_bg_shape = 2131231571;
  /**
   * Three integers, 2131231572 through 2131231574, lie between the field above (2131231571) and
   * this one (2131231575).
   */
  public static int tooltip_frame_dark = 2131231575;
  public static int tooltip_frame_light = 2131231576;
  public static int transparent_background = 2131231577;
  /**
   * Last and largest value in the table, 2131231675. It follows 2131231577 on the field above, a
   * jump that leaves 97 integers unassigned. Any check that a value falls inside the table's range
   * should use this field as the upper bound and the first field as the lower bound. Passing that
   * check still does not mean the value names an entry, because of the gaps throughout the table.
   */
  public static int youke_login = 2131231675;
}
