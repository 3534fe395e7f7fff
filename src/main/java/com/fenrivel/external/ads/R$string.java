/*
 * Holds 22 named string identifiers, consecutive from 2131886509 to 2131886530 in declaration
 * order, all compile-time constants that callers inline.
 */
package com.fenrivel.external.ads;

public final class R$string {

  public static final int mbridge_cm_feedback_btn_text = 2131886509;

  public static final int mbridge_cm_feedback_dialog_close_close = 2131886510;

  public static final int mbridge_cm_feedback_dialog_close_submit = 2131886511;

  /**
   * The six feedback_dialog_content entries run from 2131886512 to 2131886517 in alphabetical
   * order of their final segment. That order need not match how any list of them is shown.
   */
  public static final int mbridge_cm_feedback_dialog_content_fraud = 2131886512;

  public static final int mbridge_cm_feedback_dialog_content_misleading = 2131886513;

  public static final int mbridge_cm_feedback_dialog_content_not_play = 2131886514;

  public static final int mbridge_cm_feedback_dialog_content_other = 2131886515;

  public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131886516;

  public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131886517;

  public static final int mbridge_cm_feedback_dialog_privacy_des = 2131886518;

  public static final int mbridge_cm_feedback_dialog_submit_notice = 2131886519;

  public static final int mbridge_cm_feedback_dialog_title = 2131886520;

  public static final int mbridge_reward_appdesc = 2131886521;

  public static final int mbridge_reward_apptitle = 2131886522;

  public static final int mbridge_reward_clickable_cta_btntext = 2131886523;

  public static final int mbridge_reward_endcard_ad = 2131886524;

  public static final int mbridge_reward_endcard_vast_notice = 2131886525;

  public static final int mbridge_reward_heat_count_unit = 2131886526;

  public static final int mbridge_reward_install = 2131886527;

  /**
   * reward_time_complete (2131886528) and reward_time_left (2131886529) are adjacent only by name
   * order. Each must be referenced by its own field.
   */
  public static final int mbridge_reward_video_view_reward_time_complete = 2131886528;

  public static final int mbridge_reward_video_view_reward_time_left = 2131886529;

  public static final int mbridge_reward_viewed_text_str = 2131886530;

  /**
   * Private constructor; no instance of this holder class can be created.
   */
  private R$string() {
  }
}
