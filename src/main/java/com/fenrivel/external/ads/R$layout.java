/*
 * Holds 33 named layout identifiers, consecutive from 2131558535 to 2131558567 in declaration
 * order (2131558567 − 2131558535 + 1 = 33). Every field is a compile-time constant that callers
 * inline.
 */
package com.fenrivel.external.ads;

public final class R$layout {

  /**
   * This name also appears in R$id as 2131362338. The layout value 2131558535 is a different
   * number, so mixing up the two classes passes the wrong kind of identifier.
   */
  public static final int mbridge_bt_container = 2131558535;

  public static final int mbridge_cm_alertview = 2131558536;

  public static final int mbridge_cm_feedback_notice_layout = 2131558537;

  public static final int mbridge_cm_feedbackview = 2131558538;

  public static final int mbridge_cm_loading_layout = 2131558539;

  public static final int mbridge_more_offer_activity = 2131558540;

  public static final int mbridge_order_layout_item = 2131558541;

  /**
   * The landscape and portrait entries are separate identifiers one apart (2131558542 and
   * 2131558543). Calling code must pick one, since nothing here chooses by orientation.
   */
  public static final int mbridge_order_layout_list_landscape = 2131558542;

  public static final int mbridge_order_layout_list_portrait = 2131558543;

  public static final int mbridge_playercommon_player_view = 2131558544;

  public static final int mbridge_reward_activity_video_templete = 2131558545;

  public static final int mbridge_reward_activity_video_templete_transparent = 2131558546;

  public static final int mbridge_reward_clickable_cta = 2131558547;

  public static final int mbridge_reward_end_card_layout_landscape = 2131558548;

  public static final int mbridge_reward_end_card_layout_portrait = 2131558549;

  public static final int mbridge_reward_end_card_more_offer_item = 2131558550;

  public static final int mbridge_reward_endcard_h5 = 2131558551;

  public static final int mbridge_reward_endcard_native_half_landscape = 2131558552;

  public static final int mbridge_reward_endcard_native_half_portrait = 2131558553;

  public static final int mbridge_reward_endcard_native_hor = 2131558554;

  public static final int mbridge_reward_endcard_native_land = 2131558555;

  public static final int mbridge_reward_endcard_vast = 2131558556;

  public static final int mbridge_reward_layer_floor = 2131558557;

  /**
   * The numeric suffixes 302, 802 and 904 are part of the names only. Their fields hold
   * consecutive values 2131558558 to 2131558560, which follow alphabetical position.
   */
  public static final int mbridge_reward_layer_floor_302 = 2131558558;

  public static final int mbridge_reward_layer_floor_802 = 2131558559;

  public static final int mbridge_reward_layer_floor_904 = 2131558560;

  public static final int mbridge_reward_layer_floor_bottom = 2131558561;

  public static final int mbridge_reward_more_offer_view = 2131558562;

  public static final int mbridge_reward_videoend_cover = 2131558563;

  public static final int mbridge_reward_videoview_item = 2131558564;

  public static final int mbridge_reward_view_tag_item = 2131558565;

  /**
   * Another landscape and portrait pair, 2131558566 and 2131558567; the portrait entry is the last
   * and highest value in the class.
   */
  public static final int mbridge_same_choice_one_layout_landscape = 2131558566;

  public static final int mbridge_same_choice_one_layout_portrait = 2131558567;

  /**
   * Private constructor, so the class only serves as a holder for the static constants above.
   */
  private R$layout() {
  }
}
