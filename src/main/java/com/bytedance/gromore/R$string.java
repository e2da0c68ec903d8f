/*
 * Maps string resource names to the integer IDs that Android's resource system uses to find text
 * in the packaged resource table, so callers pass a name such as tt_cancel to Context.getString or
 * Resources.getString instead of a raw number. Every member is a public static final int set by a
 * constant expression, so the compiler copies each number into every class that reads it, and
 * reading one does not initialise this class. The class has no mutable state and imposes no call
 * order. The numbers must agree with the resource table built alongside them. An ID with no entry
 * makes a lookup throw Resources.NotFoundException, and an ID that matches a different entry
 * quietly returns that entry's text.
 */
package com.bytedance.gromore;

/**
 * The class is final and its only constructor is private, so it serves purely as a holder of
 * constants. Its binary name R$string is the same one a nested class string inside a class R of
 * this package would have, so bytecode that refers to R.string fields resolves to these.
 */
public final class R$string {
    /**
     * Read in hex, 2131689475 is 0x7F0F0003. Android resource IDs use the layout 0xPPTTEEEE, so
     * this is package 0x7F, type 0x0F and entry 3, and every constant below shares the same 0x7F0F
     * prefix.
     */
    public static final int abc_action_bar_home_description = 2131689475;
    public static final int abc_action_bar_up_description = 2131689476;
    public static final int abc_action_menu_overflow_description = 2131689477;
    public static final int abc_action_mode_done = 2131689478;
    public static final int abc_activity_chooser_view_see_all = 2131689479;
    public static final int abc_activitychooserview_choose_application = 2131689480;
    public static final int abc_capital_off = 2131689481;
    public static final int abc_capital_on = 2131689482;
    public static final int abc_menu_alt_shortcut_label = 2131689483;
    public static final int abc_menu_ctrl_shortcut_label = 2131689484;
    public static final int abc_menu_delete_shortcut_label = 2131689485;
    public static final int abc_menu_enter_shortcut_label = 2131689486;
    public static final int abc_menu_function_shortcut_label = 2131689487;
    public static final int abc_menu_meta_shortcut_label = 2131689488;
    public static final int abc_menu_shift_shortcut_label = 2131689489;
    public static final int abc_menu_space_shortcut_label = 2131689490;
    public static final int abc_menu_sym_shortcut_label = 2131689491;
    public static final int abc_prepend_shortcut_label = 2131689492;
    public static final int abc_search_hint = 2131689493;
    public static final int abc_searchview_description_clear = 2131689494;
    public static final int abc_searchview_description_query = 2131689495;
    public static final int abc_searchview_description_search = 2131689496;
    public static final int abc_searchview_description_submit = 2131689497;
    public static final int abc_searchview_description_voice = 2131689498;
    public static final int abc_shareactionprovider_share_with = 2131689499;
    public static final int abc_shareactionprovider_share_with_application = 2131689500;
    /**
     * This ends a run in which each line is exactly one more than the line before it. The run goes
     * from 2131689475 up to 2131689501, which is 27 consecutive IDs.
     */
    public static final int abc_toolbar_collapse_description = 2131689501;
    /**
     * This value jumps by ten from the previous one (2131689501 to 2131689511), so the IDs in this
     * class are not dense. Computing one ID by adding an offset to another can land on an entry
     * this class does not name. Use the named constant instead.
     */
    public static final int app_name = 2131689511;
    /**
     * The values increase in the byte-wise sorted order of the names: abc_, app_, live_, search_,
     * status_ and then tt_. A new name therefore takes an ID that fits its sorted position, not
     * the next free number at the end.
     */
    public static final int live_in_loading = 2131689574;
    public static final int live_in_loading_failed = 2131689575;
    public static final int search_menu_title = 2131689630;
    public static final int status_bar_notification_info_overflow = 2131689665;
    /**
     * Sorting is by character code, so tt_00_00 (2131689679) comes before tt_ad (2131689680)
     * because '0' sorts before 'a'. From here to the end of the class, each line adds exactly one,
     * giving 171 consecutive IDs.
     */
    public static final int tt_00_00 = 2131689679;
    public static final int tt_ad = 2131689680;
    public static final int tt_ad_logo_txt = 2131689681;
    public static final int tt_agg_page_close = 2131689682;
    /**
     * This is a separate entry from app_name above (2131689511 against 2131689683). Passing one
     * where the other is meant still compiles and resolves, but it shows the other entry's text.
     */
    public static final int tt_app_name = 2131689683;
    public static final int tt_app_privacy_dialog_title = 2131689684;
    /**
     * In sorted order, tt_app_name falls between tt_app_privacy_dialog_title and this entry
     * because '_' (0x5F) sorts before 'd' (0x64). For the same reason, tt_application_detail
     * (2131689734) comes only after the whole appdownloader group.
     */
    public static final int tt_appdownloader_button_cancel_download = 2131689685;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131689686;
    public static final int tt_appdownloader_button_start_now = 2131689687;
    public static final int tt_appdownloader_download_percent = 2131689688;
    public static final int tt_appdownloader_download_remaining = 2131689689;
    public static final int tt_appdownloader_download_unknown_title = 2131689690;
    public static final int tt_appdownloader_duration_hours = 2131689691;
    public static final int tt_appdownloader_duration_minutes = 2131689692;
    public static final int tt_appdownloader_duration_seconds = 2131689693;
    public static final int tt_appdownloader_jump_unknown_source = 2131689694;
    public static final int tt_appdownloader_label_cancel = 2131689695;
    public static final int tt_appdownloader_label_cancel_directly = 2131689696;
    public static final int tt_appdownloader_label_ok = 2131689697;
    public static final int tt_appdownloader_label_reserve_wifi = 2131689698;
    public static final int tt_appdownloader_notification_download = 2131689699;
    public static final int tt_appdownloader_notification_download_complete_open = 2131689700;
    public static final int tt_appdownloader_notification_download_complete_with_install = 2131689701;
    public static final int tt_appdownloader_notification_download_complete_without_install = 2131689702;
    public static final int tt_appdownloader_notification_download_continue = 2131689703;
    public static final int tt_appdownloader_notification_download_delete = 2131689704;
    public static final int tt_appdownloader_notification_download_failed = 2131689705;
    public static final int tt_appdownloader_notification_download_install = 2131689706;
    public static final int tt_appdownloader_notification_download_open = 2131689707;
    public static final int tt_appdownloader_notification_download_pause = 2131689708;
    public static final int tt_appdownloader_notification_download_restart = 2131689709;
    public static final int tt_appdownloader_notification_download_resume = 2131689710;
    public static final int tt_appdownloader_notification_download_space_failed = 2131689711;
    public static final int tt_appdownloader_notification_download_waiting_net = 2131689712;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 2131689713;
    public static final int tt_appdownloader_notification_downloading = 2131689714;
    public static final int tt_appdownloader_notification_install_finished_open = 2131689715;
    public static final int tt_appdownloader_notification_insufficient_space_error = 2131689716;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 2131689717;
    public static final int tt_appdownloader_notification_no_internet_error = 2131689718;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131689719;
    public static final int tt_appdownloader_notification_paused_in_background = 2131689720;
    public static final int tt_appdownloader_notification_pausing = 2131689721;
    public static final int tt_appdownloader_notification_prepare = 2131689722;
    public static final int tt_appdownloader_notification_request_btn_no = 2131689723;
    public static final int tt_appdownloader_notification_request_btn_yes = 2131689724;
    public static final int tt_appdownloader_notification_request_message = 2131689725;
    public static final int tt_appdownloader_notification_request_title = 2131689726;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131689727;
    public static final int tt_appdownloader_resume_in_wifi = 2131689728;
    public static final int tt_appdownloader_tip = 2131689729;
    public static final int tt_appdownloader_wifi_recommended_body = 2131689730;
    public static final int tt_appdownloader_wifi_recommended_title = 2131689731;
    public static final int tt_appdownloader_wifi_required_body = 2131689732;
    public static final int tt_appdownloader_wifi_required_title = 2131689733;
    public static final int tt_application_detail = 2131689734;
    public static final int tt_auto_play_cancel_text = 2131689735;
    public static final int tt_cancel = 2131689736;
    public static final int tt_change_other = 2131689737;
    public static final int tt_click_replay = 2131689738;
    public static final int tt_comment_num = 2131689739;
    public static final int tt_comment_num_backup = 2131689740;
    public static final int tt_comment_score = 2131689741;
    /**
     * Each value is inlined at compile time, so editing a number here has no effect on classes
     * already compiled against the old value. Those classes keep the old ID until they are
     * rebuilt.
     */
    public static final int tt_common_download_app_detail = 2131689742;
    public static final int tt_common_download_app_privacy = 2131689743;
    public static final int tt_common_download_cancel = 2131689744;
    public static final int tt_confirm_download = 2131689745;
    public static final int tt_confirm_download_have_app_name = 2131689746;
    public static final int tt_dislike_comment_hint = 2131689747;
    public static final int tt_dislike_feedback_repeat = 2131689748;
    public static final int tt_dislike_feedback_success = 2131689749;
    public static final int tt_dislike_header_tv_back = 2131689750;
    public static final int tt_dislike_header_tv_title = 2131689751;
    public static final int tt_dislike_other_suggest = 2131689752;
    public static final int tt_dislike_other_suggest_out = 2131689753;
    public static final int tt_dislike_submit = 2131689754;
    public static final int tt_download = 2131689755;
    public static final int tt_download_finish = 2131689756;
    public static final int tt_ecomm_page_reward_acquire = 2131689757;
    public static final int tt_ecomm_page_reward_slide_tip = 2131689758;
    public static final int tt_ecomm_page_reward_tip = 2131689759;
    public static final int tt_ensure_exit = 2131689760;
    public static final int tt_feedback = 2131689761;
    public static final int tt_full_screen_skip_tx = 2131689762;
    public static final int tt_image_download_apk = 2131689763;
    public static final int tt_install = 2131689764;
    /**
     * tt_cancel, tt_label_cancel, tt_common_download_cancel, tt_appdownloader_label_cancel and
     * tt_mediation_label_cancel are five different IDs. Choosing the wrong one raises no error at
     * compile time or at run time, because each one resolves to its own entry.
     */
    public static final int tt_label_cancel = 2131689765;
    public static final int tt_label_ok = 2131689766;
    public static final int tt_live_back_btn = 2131689767;
    public static final int tt_live_fans_text = 2131689768;
    public static final int tt_live_feed_btn = 2131689769;
    public static final int tt_live_feed_logo = 2131689770;
    public static final int tt_live_finish = 2131689771;
    public static final int tt_live_full_reward_btn = 2131689772;
    public static final int tt_live_loading_btn = 2131689773;
    public static final int tt_live_loading_text = 2131689774;
    public static final int tt_live_watch_text = 2131689775;
    public static final int tt_logo_cn = 2131689776;
    public static final int tt_logo_en = 2131689777;
    public static final int tt_mediation_format_adapter_name = 2131689778;
    public static final int tt_mediation_format_error_msg = 2131689779;
    public static final int tt_mediation_format_no_ad_error_msg = 2131689780;
    public static final int tt_mediation_format_setting_error_msg = 2131689781;
    public static final int tt_mediation_format_show_success_msg = 2131689782;
    public static final int tt_mediation_format_success_msg = 2131689783;
    /**
     * The tt_mediation_ labels and permission descriptions have their own IDs. They sit apart from
     * the plain tt_label_ok and tt_request_permission_descript_ entries, so 2131689785 and
     * 2131689766 are not interchangeable even though their names end alike.
     */
    public static final int tt_mediation_label_cancel = 2131689784;
    public static final int tt_mediation_label_ok = 2131689785;
    public static final int tt_mediation_permission_denied = 2131689786;
    public static final int tt_mediation_request_permission_descript_external_storage = 2131689787;
    public static final int tt_mediation_request_permission_descript_location = 2131689788;
    public static final int tt_mediation_request_permission_descript_read_phone_state = 2131689789;
    public static final int tt_no_network = 2131689790;
    public static final int tt_open_app_detail_developer = 2131689791;
    public static final int tt_open_app_detail_privacy = 2131689792;
    public static final int tt_open_app_detail_privacy_list = 2131689793;
    public static final int tt_open_app_name = 2131689794;
    public static final int tt_open_app_version = 2131689795;
    public static final int tt_open_landing_page_app_name = 2131689796;
    public static final int tt_permission_denied = 2131689797;
    public static final int tt_permission_list = 2131689798;
    public static final int tt_privacy_back = 2131689799;
    public static final int tt_privacy_policy = 2131689800;
    public static final int tt_privacy_start_download = 2131689801;
    public static final int tt_quit = 2131689802;
    /**
     * This entry and tt_mediation_request_permission_descript_external_storage (2131689787) differ
     * only by the mediation_ segment. Their IDs are sixteen apart, because the names sort into
     * different positions.
     */
    public static final int tt_request_permission_descript_external_storage = 2131689803;
    public static final int tt_request_permission_descript_location = 2131689804;
    public static final int tt_request_permission_descript_read_phone_state = 2131689805;
    public static final int tt_retain_tips_message = 2131689806;
    public static final int tt_reward_auto_jump_live = 2131689807;
    public static final int tt_reward_empty = 2131689808;
    public static final int tt_reward_feedback = 2131689809;
    public static final int tt_reward_full_skip_count_down = 2131689810;
    public static final int tt_reward_live_dialog_btn_text = 2131689811;
    public static final int tt_reward_live_dialog_cancel_count_down_text = 2131689812;
    public static final int tt_reward_live_dialog_cancel_text = 2131689813;
    public static final int tt_reward_live_grant = 2131689814;
    public static final int tt_reward_screen_skip_tx = 2131689815;
    public static final int tt_reward_slip_up_lp_tip = 2131689816;
    public static final int tt_reward_slip_up_tip = 2131689817;
    public static final int tt_reward_slip_up_tip2 = 2131689818;
    public static final int tt_slide_up_3d = 2131689819;
    public static final int tt_splash_backup_ad_btn = 2131689820;
    public static final int tt_splash_backup_ad_title = 2131689821;
    public static final int tt_splash_brush_mask_hint = 2131689822;
    public static final int tt_splash_brush_mask_title = 2131689823;
    public static final int tt_splash_click_bar_text = 2131689824;
    public static final int tt_splash_default_click_shake = 2131689825;
    public static final int tt_splash_rock_desc = 2131689826;
    public static final int tt_splash_rock_text = 2131689827;
    public static final int tt_splash_rock_top = 2131689828;
    public static final int tt_splash_rock_top_text = 2131689829;
    public static final int tt_splash_skip_tv_text = 2131689830;
    public static final int tt_splash_wriggle_text = 2131689831;
    public static final int tt_splash_wriggle_top_text = 2131689832;
    /**
     * A name that extends another name sorts directly after it. That is why
     * tt_splash_wriggle_top_text_style_17 is one above tt_splash_wriggle_top_text (2131689832 to
     * 2131689833).
     */
    public static final int tt_splash_wriggle_top_text_style_17 = 2131689833;
    public static final int tt_text_privacy_app_version = 2131689834;
    public static final int tt_text_privacy_development = 2131689835;
    public static final int tt_tip = 2131689836;
    public static final int tt_unlike = 2131689837;
    public static final int tt_video_bytesize = 2131689838;
    /**
     * Java identifiers are case-sensitive, so tt_video_bytesize, tt_video_bytesize_M and
     * tt_video_bytesize_MB are three separate constants with three separate IDs. The shorter name
     * sorts first, giving 2131689838, 2131689839 and 2131689840.
     */
    public static final int tt_video_bytesize_M = 2131689839;
    public static final int tt_video_bytesize_MB = 2131689840;
    public static final int tt_video_continue_play = 2131689841;
    public static final int tt_video_dial_phone = 2131689842;
    public static final int tt_video_dial_replay = 2131689843;
    public static final int tt_video_download_apk = 2131689844;
    public static final int tt_video_mobile_go_detail = 2131689845;
    public static final int tt_video_retry_des_txt = 2131689846;
    public static final int tt_video_without_wifi_tips = 2131689847;
    public static final int tt_web_title_default = 2131689848;
    /**
     * As the highest value, 2131689849 is 0x7F0F0179, which is entry 377 of the same type as the
     * first constant's entry 3.
     */
    public static final int tt_will_play = 2131689849;

    /**
     * Nothing outside the class can create an instance, and none is needed because every member is
     * static. Because the fields are compile-time constants, the class also has no static
     * initialiser work to run.
     */
    private R$string() {
    }
}
