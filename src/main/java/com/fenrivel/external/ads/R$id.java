/*
 * Holds 125 named view identifiers, one static final int per name and nothing else. Values run
 * consecutively in declaration order from 2131362330 to 2131362454; 2131362454 − 2131362330 + 1 =
 * 125 equals the number of fields. The values sit in a range apart from every other identifier
 * class shown, for example 2131231249–2131231354 for drawables and 2131558535–2131558567 for
 * layouts. So an id value here never equals a drawable or layout value declared in these classes.
 */
package com.fenrivel.external.ads;

/**
 * All fields are constant variables, so callers may use them as case labels when switching on an
 * id. Because every value below is distinct, such a switch compiles with any combination of these
 * labels.
 */
public final class R$id {

  public static final int mbridge_animation_click_view = 2131362330;

  /**
   * The bottom_ group (finger_bg, icon_iv, item_rl, iv, play_bg, ration, title_tv) runs 2131362331
   * to 2131362337. Its top_ counterparts further down run 2131362414 to 2131362420.
   */
  public static final int mbridge_bottom_finger_bg = 2131362331;

  public static final int mbridge_bottom_icon_iv = 2131362332;

  public static final int mbridge_bottom_item_rl = 2131362333;

  public static final int mbridge_bottom_iv = 2131362334;

  public static final int mbridge_bottom_play_bg = 2131362335;

  public static final int mbridge_bottom_ration = 2131362336;

  public static final int mbridge_bottom_title_tv = 2131362337;

  /**
   * Here mbridge_bt_container is 2131362338, while R$layout declares a field with the same name as
   * 2131558535. The two are unrelated numbers, so the class qualifier decides which one code
   * receives.
   */
  public static final int mbridge_bt_container = 2131362338;

  public static final int mbridge_bt_container_root = 2131362339;

  public static final int mbridge_center_view = 2131362340;

  public static final int mbridge_choice_frl = 2131362341;

  public static final int mbridge_choice_one_countdown_tv = 2131362342;

  public static final int mbridge_cta_layout = 2131362343;

  public static final int mbridge_ec_layout_center = 2131362344;

  public static final int mbridge_ec_layout_top = 2131362345;

  public static final int mbridge_interstitial_pb = 2131362346;

  public static final int mbridge_iv_adbanner = 2131362347;

  public static final int mbridge_iv_adbanner_bg = 2131362348;

  public static final int mbridge_iv_appicon = 2131362349;

  public static final int mbridge_iv_close = 2131362350;

  public static final int mbridge_iv_flag = 2131362351;

  public static final int mbridge_iv_icon = 2131362352;

  public static final int mbridge_iv_iconbg = 2131362353;

  public static final int mbridge_iv_link = 2131362354;

  public static final int mbridge_iv_logo = 2131362355;

  public static final int mbridge_iv_vastclose = 2131362356;

  public static final int mbridge_iv_vastok = 2131362357;

  public static final int mbridge_layout_bottomLayout = 2131362358;

  public static final int mbridge_lv_desc_tv = 2131362359;

  public static final int mbridge_lv_icon_iv = 2131362360;

  public static final int mbridge_lv_item_rl = 2131362361;

  public static final int mbridge_lv_iv = 2131362362;

  public static final int mbridge_lv_iv_bg = 2131362363;

  public static final int mbridge_lv_iv_burl = 2131362364;

  public static final int mbridge_lv_iv_cover = 2131362365;

  public static final int mbridge_lv_sv_starlevel = 2131362366;

  public static final int mbridge_lv_title_tv = 2131362367;

  public static final int mbridge_lv_tv_install = 2131362368;

  public static final int mbridge_more_offer_ll_item = 2131362369;

  public static final int mbridge_moreoffer_hls = 2131362370;

  public static final int mbridge_native_ec_controller = 2131362371;

  public static final int mbridge_native_ec_layer_layout = 2131362372;

  public static final int mbridge_native_ec_layout = 2131362373;

  public static final int mbridge_native_endcard_feed_btn = 2131362374;

  public static final int mbridge_native_order_camp_controller = 2131362375;

  public static final int mbridge_native_order_camp_feed_btn = 2131362376;

  public static final int mbridge_order_view_h_lv = 2131362377;

  public static final int mbridge_order_view_iv_close = 2131362378;

  public static final int mbridge_order_view_lv = 2131362379;

  public static final int mbridge_order_viewed_tv = 2131362380;

  public static final int mbridge_playercommon_ll_loading = 2131362381;

  public static final int mbridge_playercommon_ll_sur_container = 2131362382;

  public static final int mbridge_playercommon_rl_root = 2131362383;

  /**
   * mbridge_progressBar and mbridge_progressBar1 are separate identifiers one apart (2131362384
   * and 2131362385). The trailing digit is part of the name, and no code here treats these fields
   * as an indexed series.
   */
  public static final int mbridge_progressBar = 2131362384;

  public static final int mbridge_progressBar1 = 2131362385;

  public static final int mbridge_reward_bottom_widget = 2131362386;

  public static final int mbridge_reward_choice_one_like_iv = 2131362387;

  public static final int mbridge_reward_click_tv = 2131362388;

  public static final int mbridge_reward_cta_layout = 2131362389;

  public static final int mbridge_reward_desc_tv = 2131362390;

  public static final int mbridge_reward_end_card_item_iv = 2131362391;

  public static final int mbridge_reward_end_card_item_title_tv = 2131362392;

  public static final int mbridge_reward_end_card_like_tv = 2131362393;

  public static final int mbridge_reward_end_card_more_offer_rl = 2131362394;

  public static final int mbridge_reward_end_card_offer_title_rl = 2131362395;

  public static final int mbridge_reward_icon_riv = 2131362396;

  public static final int mbridge_reward_logo_iv = 2131362397;

  public static final int mbridge_reward_popview = 2131362398;

  public static final int mbridge_reward_root_container = 2131362399;

  public static final int mbridge_reward_segment_progressbar = 2131362400;

  public static final int mbridge_reward_stars_mllv = 2131362401;

  public static final int mbridge_reward_title_tv = 2131362402;

  public static final int mbridge_rl_content = 2131362403;

  public static final int mbridge_rl_playing_close = 2131362404;

  public static final int mbridge_sound_switch = 2131362405;

  public static final int mbridge_sv_starlevel = 2131362406;

  public static final int mbridge_tag_icon = 2131362407;

  public static final int mbridge_tag_title = 2131362408;

  public static final int mbridge_temp_container = 2131362409;

  public static final int mbridge_textView = 2131362410;

  public static final int mbridge_text_layout = 2131362411;

  public static final int mbridge_title_layout = 2131362412;

  public static final int mbridge_top_control = 2131362413;

  /**
   * Each top_ id is exactly 83 above its bottom_ namesake, for example mbridge_top_iv 2131362417
   * minus mbridge_bottom_iv 2131362334 = 83. That gap depends only on how many names sort between
   * the groups, so code should name each field rather than add 83.
   */
  public static final int mbridge_top_finger_bg = 2131362414;

  public static final int mbridge_top_icon_iv = 2131362415;

  public static final int mbridge_top_item_rl = 2131362416;

  public static final int mbridge_top_iv = 2131362417;

  public static final int mbridge_top_play_bg = 2131362418;

  public static final int mbridge_top_ration = 2131362419;

  public static final int mbridge_top_title_tv = 2131362420;

  public static final int mbridge_tv_appdesc = 2131362421;

  public static final int mbridge_tv_apptitle = 2131362422;

  public static final int mbridge_tv_count = 2131362423;

  public static final int mbridge_tv_cta = 2131362424;

  public static final int mbridge_tv_desc = 2131362425;

  public static final int mbridge_tv_install = 2131362426;

  public static final int mbridge_tv_number = 2131362427;

  public static final int mbridge_tv_number_layout = 2131362428;

  public static final int mbridge_tv_reward_status = 2131362429;

  public static final int mbridge_tv_title = 2131362430;

  public static final int mbridge_tv_vasttag = 2131362431;

  public static final int mbridge_tv_vasttitle = 2131362432;

  public static final int mbridge_vec_btn = 2131362433;

  public static final int mbridge_vec_iv_close = 2131362434;

  public static final int mbridge_vec_iv_icon = 2131362435;

  public static final int mbridge_vec_tv_desc = 2131362436;

  public static final int mbridge_vec_tv_title = 2131362437;

  public static final int mbridge_vfpv = 2131362438;

  public static final int mbridge_vfpv_fl = 2131362439;

  /**
   * The six alertview ids are consecutive, 2131362440 to 2131362445. Their order is alphabetical
   * by name, so it says nothing about where the views sit on screen.
   */
  public static final int mbridge_video_common_alertview_cancel_button = 2131362440;

  public static final int mbridge_video_common_alertview_confirm_button = 2131362441;

  public static final int mbridge_video_common_alertview_contentview = 2131362442;

  public static final int mbridge_video_common_alertview_contentview_scrollview = 2131362443;

  public static final int mbridge_video_common_alertview_private_action_button = 2131362444;

  public static final int mbridge_video_common_alertview_titleview = 2131362445;

  public static final int mbridge_video_progress_bar = 2131362446;

  public static final int mbridge_video_templete_container = 2131362447;

  public static final int mbridge_video_templete_progressbar = 2131362448;

  public static final int mbridge_video_templete_videoview = 2131362449;

  public static final int mbridge_video_templete_webview_parent = 2131362450;

  public static final int mbridge_videoview_bg = 2131362451;

  public static final int mbridge_viewgroup_ctaroot = 2131362452;

  public static final int mbridge_windwv_close = 2131362453;

  /**
   * Last and highest value in the class, 2131362454; any new field after it would need a value not
   * already used here to keep the switch labels above distinct.
   */
  public static final int mbridge_windwv_content_rl = 2131362454;

  /**
   * Private constructor; with the class final, nothing can create or extend an instance.
   */
  private R$id() {
  }
}
