/*
 * Holds fifty named color identifiers, each a static final int, with no methods or state. Values
 * rise by one per field in declaration order, and the names are in alphabetical order. For
 * example, mbridge_black is 2131099888, and mbridge_white, the fiftieth field, is 2131099888 + 49
 * = 2131099937. The final class and private constructor leave it usable only as a holder of these
 * constants.
 */
package com.fenrivel.external.ads;

/**
 * Each field has a constant initializer, so the Java compiler copies its value into every class
 * that reads it. A changed number here reaches those classes only once they are recompiled as
 * well.
 */
public final class R$color {

  public static final int mbridge_black = 2131099888;

  public static final int mbridge_black_66 = 2131099889;

  public static final int mbridge_black_alpha_50 = 2131099890;

  public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131099891;

  public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131099892;

  public static final int mbridge_color_999999 = 2131099893;

  /**
   * The hex-like suffix is only part of the name: the field holds 2131099894, not the ARGB value
   * 0xCC000000, which as an int is -872415232. Passing this constant where a color value is
   * expected gives an unrelated color.
   */
  public static final int mbridge_color_cc000000 = 2131099894;

  public static final int mbridge_common_white = 2131099895;

  public static final int mbridge_cpb_blue = 2131099896;

  public static final int mbridge_cpb_blue_dark = 2131099897;

  public static final int mbridge_cpb_green = 2131099898;

  public static final int mbridge_cpb_green_dark = 2131099899;

  public static final int mbridge_cpb_grey = 2131099900;

  public static final int mbridge_cpb_red = 2131099901;

  public static final int mbridge_cpb_red_dark = 2131099902;

  public static final int mbridge_cpb_white = 2131099903;

  public static final int mbridge_dd_grey = 2131099904;

  public static final int mbridge_ee_grey = 2131099905;

  public static final int mbridge_more_offer_list_bg = 2131099906;

  public static final int mbridge_purple_200 = 2131099907;

  public static final int mbridge_purple_500 = 2131099908;

  public static final int mbridge_purple_700 = 2131099909;

  public static final int mbridge_reward_black = 2131099910;

  public static final int mbridge_reward_cta_bg = 2131099911;

  public static final int mbridge_reward_desc_textcolor = 2131099912;

  public static final int mbridge_reward_endcard_hor_bg = 2131099913;

  public static final int mbridge_reward_endcard_land_bg = 2131099914;

  public static final int mbridge_reward_endcard_line_bg = 2131099915;

  public static final int mbridge_reward_endcard_vast_bg = 2131099916;

  public static final int mbridge_reward_kiloo_background = 2131099917;

  public static final int mbridge_reward_layer_text_bg = 2131099918;

  public static final int mbridge_reward_minicard_bg = 2131099919;

  public static final int mbridge_reward_six_black_transparent = 2131099920;

  public static final int mbridge_reward_six_black_transparent1 = 2131099921;

  public static final int mbridge_reward_six_black_transparent2 = 2131099922;

  public static final int mbridge_reward_title_textcolor = 2131099923;

  public static final int mbridge_reward_white = 2131099924;

  public static final int mbridge_teal_200 = 2131099925;

  public static final int mbridge_teal_700 = 2131099926;

  public static final int mbridge_video_common_alertview_bg = 2131099927;

  public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131099928;

  public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131099929;

  public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131099930;

  public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131099931;

  public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131099932;

  public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131099933;

  public static final int mbridge_video_common_alertview_content_textcolor = 2131099934;

  public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131099935;

  public static final int mbridge_video_common_alertview_title_textcolor = 2131099936;

  /**
   * Last field in the sequence; its value minus the first field's value (2131099937 − 2131099888 =
   * 49) is one less than the field count.
   */
  public static final int mbridge_white = 2131099937;

  /**
   * Private and empty, so no instance can exist and all access goes through the static fields.
   */
  private R$color() {
  }
}
