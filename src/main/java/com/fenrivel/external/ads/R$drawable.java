/*
 * Holds 106 named drawable identifiers, one static final int per name, with no methods or state.
 * Values increase by exactly one per field in declaration order, and the names follow alphabetical
 * order. The first value is 2131231249 for mbridge_banner_close and the last is 2131231354 for
 * mbridge_video_common_half_star; 2131231354 − 2131231249 + 1 = 106 matches the field count. The
 * final class and private constructor leave it usable only as a namespace for these constants.
 */
package com.fenrivel.external.ads;

/**
 * Every field is a compile-time constant, so readers elsewhere get the number inlined. Readers can
 * also use these fields as case labels in a switch, which compiles only because no two values in
 * one switch are equal, and here all 106 are distinct.
 */
public final class R$drawable {

  public static final int mbridge_banner_close = 2131231249;

  public static final int mbridge_bottom_media_control = 2131231250;

  public static final int mbridge_cm_alertview_bg = 2131231251;

  public static final int mbridge_cm_alertview_cancel_bg = 2131231252;

  public static final int mbridge_cm_alertview_cancel_bg_nor = 2131231253;

  public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131231254;

  public static final int mbridge_cm_alertview_confirm_bg = 2131231255;

  public static final int mbridge_cm_alertview_confirm_bg_nor = 2131231256;

  public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131231257;

  /**
   * mbridge_cm_backward and its _disabled, _nor and _selected variants are four distinct
   * identifiers, 2131231258 to 2131231261. The code links them only by name, so each one must be
   * referenced separately.
   */
  public static final int mbridge_cm_backward = 2131231258;

  public static final int mbridge_cm_backward_disabled = 2131231259;

  public static final int mbridge_cm_backward_nor = 2131231260;

  public static final int mbridge_cm_backward_selected = 2131231261;

  public static final int mbridge_cm_btn_shake = 2131231262;

  public static final int mbridge_cm_circle_50black = 2131231263;

  public static final int mbridge_cm_end_animation = 2131231264;

  /**
   * The same pattern repeats for exits, forward and refresh: a base name plus suffixed names, each
   * with its own consecutive value and no shared state between them.
   */
  public static final int mbridge_cm_exits = 2131231265;

  public static final int mbridge_cm_exits_nor = 2131231266;

  public static final int mbridge_cm_exits_selected = 2131231267;

  public static final int mbridge_cm_feedback_btn_bg = 2131231268;

  public static final int mbridge_cm_feedback_choice_btn_bg = 2131231269;

  public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131231270;

  public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131231271;

  public static final int mbridge_cm_feedback_dialog_view_bg = 2131231272;

  public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131231273;

  public static final int mbridge_cm_forward = 2131231274;

  public static final int mbridge_cm_forward_disabled = 2131231275;

  public static final int mbridge_cm_forward_nor = 2131231276;

  public static final int mbridge_cm_forward_selected = 2131231277;

  public static final int mbridge_cm_head = 2131231278;

  public static final int mbridge_cm_highlight = 2131231279;

  public static final int mbridge_cm_progress = 2131231280;

  public static final int mbridge_cm_progress_drawable = 2131231281;

  public static final int mbridge_cm_progress_icon = 2131231282;

  public static final int mbridge_cm_refresh = 2131231283;

  public static final int mbridge_cm_refresh_nor = 2131231284;

  public static final int mbridge_cm_refresh_selected = 2131231285;

  public static final int mbridge_cm_tail = 2131231286;

  public static final int mbridge_download_message_dialog_star_sel = 2131231287;

  public static final int mbridge_download_message_dilaog_star_nor = 2131231288;

  public static final int mbridge_finger_media_control = 2131231289;

  public static final int mbridge_icon_click_circle = 2131231290;

  public static final int mbridge_icon_click_hand = 2131231291;

  public static final int mbridge_icon_play_bg = 2131231292;

  public static final int mbridge_order_layout_list_bg = 2131231293;

  public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131231294;

  public static final int mbridge_reward_close = 2131231295;

  public static final int mbridge_reward_close_ec = 2131231296;

  public static final int mbridge_reward_end_close_shape_oval = 2131231297;

  public static final int mbridge_reward_end_land_shape = 2131231298;

  public static final int mbridge_reward_end_pager_logo = 2131231299;

  public static final int mbridge_reward_end_shape_oval = 2131231300;

  /**
   * The two flag entries, 2131231301 and 2131231302, differ only in their last name segment.
   * Choosing between them at run time has to happen in calling code, because the ints carry
   * nothing beyond their position in this sequence.
   */
  public static final int mbridge_reward_flag_cn = 2131231301;

  public static final int mbridge_reward_flag_en = 2131231302;

  public static final int mbridge_reward_more_offer_default_bg = 2131231303;

  public static final int mbridge_reward_notice = 2131231304;

  public static final int mbridge_reward_popview_close = 2131231305;

  public static final int mbridge_reward_shape_choice = 2131231306;

  public static final int mbridge_reward_shape_choice_rl = 2131231307;

  public static final int mbridge_reward_shape_end_pager = 2131231308;

  public static final int mbridge_reward_shape_mf_selector = 2131231309;

  public static final int mbridge_reward_shape_mof_like_normal = 2131231310;

  public static final int mbridge_reward_shape_mof_like_pressed = 2131231311;

  public static final int mbridge_reward_shape_order = 2131231312;

  public static final int mbridge_reward_shape_order_history = 2131231313;

  public static final int mbridge_reward_shape_progress = 2131231314;

  public static final int mbridge_reward_shape_videoend_buttonbg = 2131231315;

  /**
   * sound_close (2131231316) and sound_open (2131231317) are adjacent only because of alphabetical
   * order. Code should reference each by name rather than derive one from the other by adding or
   * subtracting one.
   */
  public static final int mbridge_reward_sound_close = 2131231316;

  public static final int mbridge_reward_sound_open = 2131231317;

  /**
   * Most two_title stems come in _land and _por pairs. mbridge_reward_two_title_zh and
   * mbridge_reward_two_title_zh_trad have one entry each, so code that picks an entry by
   * orientation suffix has no such pair to choose from for those two.
   */
  public static final int mbridge_reward_two_title_arabia_land = 2131231318;

  public static final int mbridge_reward_two_title_arabia_por = 2131231319;

  public static final int mbridge_reward_two_title_en_land = 2131231320;

  public static final int mbridge_reward_two_title_en_por = 2131231321;

  public static final int mbridge_reward_two_title_france_land = 2131231322;

  public static final int mbridge_reward_two_title_france_por = 2131231323;

  public static final int mbridge_reward_two_title_germany_land = 2131231324;

  public static final int mbridge_reward_two_title_germany_por = 2131231325;

  public static final int mbridge_reward_two_title_japan_land = 2131231326;

  public static final int mbridge_reward_two_title_japan_por = 2131231327;

  public static final int mbridge_reward_two_title_korea_land = 2131231328;

  public static final int mbridge_reward_two_title_korea_por = 2131231329;

  public static final int mbridge_reward_two_title_russian_land = 2131231330;

  public static final int mbridge_reward_two_title_russian_por = 2131231331;

  public static final int mbridge_reward_two_title_zh = 2131231332;

  public static final int mbridge_reward_two_title_zh_trad = 2131231333;

  public static final int mbridge_reward_user = 2131231334;

  public static final int mbridge_reward_vast_end_close = 2131231335;

  public static final int mbridge_reward_vast_end_ok = 2131231336;

  public static final int mbridge_reward_video_icon = 2131231337;

  public static final int mbridge_reward_video_progress_bg = 2131231338;

  public static final int mbridge_reward_video_progressbar_bg = 2131231339;

  public static final int mbridge_reward_video_time_count_num_bg = 2131231340;

  public static final int mbridge_shape_btn = 2131231341;

  public static final int mbridge_shape_line = 2131231342;

  /**
   * The trailing 14 is part of the name only; the value 2131231343 is simply this field's position
   * in the sequence.
   */
  public static final int mbridge_shape_splash_corners_14 = 2131231343;

  public static final int mbridge_slide_hand = 2131231344;

  public static final int mbridge_slide_rightarrow = 2131231345;

  public static final int mbridge_splash_adchoice = 2131231346;

  public static final int mbridge_splash_button_bg_gray = 2131231347;

  public static final int mbridge_splash_button_bg_gray_55 = 2131231348;

  public static final int mbridge_splash_button_bg_green = 2131231349;

  public static final int mbridge_splash_close_bg = 2131231350;

  public static final int mbridge_splash_notice = 2131231351;

  public static final int mbridge_video_common_full_star = 2131231352;

  public static final int mbridge_video_common_full_while_star = 2131231353;

  public static final int mbridge_video_common_half_star = 2131231354;

  /**
   * Private constructor with an empty body; the class is never meant to have instances.
   */
  private R$drawable() {
  }
}
