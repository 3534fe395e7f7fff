/*
 * Holds eleven named dimension identifiers, consecutive from 2131165540 to 2131165550 in
 * declaration order.
 */
package com.fenrivel.external.ads;

public final class R$dimen {

  public static final int mbridge_video_common_alertview_bg_padding = 2131165540;

  public static final int mbridge_video_common_alertview_button_height = 2131165541;

  public static final int mbridge_video_common_alertview_button_margintop = 2131165542;

  public static final int mbridge_video_common_alertview_button_radius = 2131165543;

  public static final int mbridge_video_common_alertview_button_textsize = 2131165544;

  public static final int mbridge_video_common_alertview_button_width = 2131165545;

  public static final int mbridge_video_common_alertview_content_margintop = 2131165546;

  public static final int mbridge_video_common_alertview_content_size = 2131165547;

  /**
   * The maxwidth and minwidth entries are separate identifiers one apart (2131165548 and
   * 2131165549). Nothing here ties their values together or checks that one is smaller than the
   * other.
   */
  public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165548;

  public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165549;

  public static final int mbridge_video_common_alertview_title_size = 2131165550;

  private R$dimen() {
  }
}
