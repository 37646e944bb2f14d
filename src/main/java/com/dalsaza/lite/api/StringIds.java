/*
 * Holds a fixed table of named int IDs with no logic. Each field is a static final int set from a
 * literal, so it is a compile-time constant that Java copies into every class reading it; a
 * changed value reaches those callers only after they are recompiled. Fields are listed in
 * ascending name order, and their values rise strictly in that same order. A new entry keeps both
 * orders only if its value falls between its neighbours' values.
 */
package com.dalsaza.lite.api;

/**
 * The class is final and holds only static constants, so nothing can extend it and no instance
 * state exists.
 */
public final class StringIds {
    /**
     * The public no-argument constructor allows instances, though every member is static and
     * reachable without one.
     */
    public StringIds() {
    }

    /**
     * The thirty-nine abc_ constants form one unbroken run from 2131886080 to 2131886118, each one
     * above the field before it.
     */
    public static final int abc_action_bar_home_description = 2131886080;

    public static final int abc_action_bar_up_description = 2131886081;

    public static final int abc_action_menu_overflow_description = 2131886082;

    public static final int abc_action_mode_done = 2131886083;

    public static final int abc_activity_chooser_view_see_all = 2131886084;

    public static final int abc_activitychooserview_choose_application = 2131886085;

    public static final int abc_capital_off = 2131886086;

    public static final int abc_capital_on = 2131886087;

    public static final int abc_font_family_body_1_material = 2131886088;

    public static final int abc_font_family_body_2_material = 2131886089;

    public static final int abc_font_family_button_material = 2131886090;

    public static final int abc_font_family_caption_material = 2131886091;

    public static final int abc_font_family_display_1_material = 2131886092;

    public static final int abc_font_family_display_2_material = 2131886093;

    public static final int abc_font_family_display_3_material = 2131886094;

    public static final int abc_font_family_display_4_material = 2131886095;

    public static final int abc_font_family_headline_material = 2131886096;

    public static final int abc_font_family_menu_material = 2131886097;

    public static final int abc_font_family_subhead_material = 2131886098;

    public static final int abc_font_family_title_material = 2131886099;

    public static final int abc_menu_alt_shortcut_label = 2131886100;

    public static final int abc_menu_ctrl_shortcut_label = 2131886101;

    public static final int abc_menu_delete_shortcut_label = 2131886102;

    public static final int abc_menu_enter_shortcut_label = 2131886103;

    public static final int abc_menu_function_shortcut_label = 2131886104;

    public static final int abc_menu_meta_shortcut_label = 2131886105;

    public static final int abc_menu_shift_shortcut_label = 2131886106;

    public static final int abc_menu_space_shortcut_label = 2131886107;

    public static final int abc_menu_sym_shortcut_label = 2131886108;

    public static final int abc_prepend_shortcut_label = 2131886109;

    public static final int abc_search_hint = 2131886110;

    public static final int abc_searchview_description_clear = 2131886111;

    public static final int abc_searchview_description_query = 2131886112;

    public static final int abc_searchview_description_search = 2131886113;

    public static final int abc_searchview_description_submit = 2131886114;

    public static final int abc_searchview_description_voice = 2131886115;

    public static final int abc_shareactionprovider_share_with = 2131886116;

    public static final int abc_shareactionprovider_share_with_application = 2131886117;

    public static final int abc_toolbar_collapse_description = 2131886118;

    /**
     * Values jump here from 2131886118 to 2131886288, so they are not contiguous across the table
     * and cannot be derived from a field's position.
     */
    public static final int album_unnamed = 2131886288;

    public static final int app_name = 2131886304;

    public static final int appbar_scrolling_view_behavior = 2131886306;

    public static final int attachment = 2131886362;

    public static final int bottom_sheet_behavior = 2131886447;

    public static final int character_counter_content_description = 2131886495;

    public static final int character_counter_pattern = 2131886496;

    /**
     * The fifteen common_google_play_services_ constants run without a gap from 2131886613 to
     * 2131886627.
     */
    public static final int common_google_play_services_enable_button = 2131886613;

    public static final int common_google_play_services_enable_text = 2131886614;

    public static final int common_google_play_services_enable_title = 2131886615;

    public static final int common_google_play_services_install_button = 2131886616;

    public static final int common_google_play_services_install_text = 2131886617;

    public static final int common_google_play_services_install_title = 2131886618;

    public static final int common_google_play_services_notification_channel_name = 2131886619;

    public static final int common_google_play_services_notification_ticker = 2131886620;

    public static final int common_google_play_services_unknown_issue = 2131886621;

    public static final int common_google_play_services_unsupported_text = 2131886622;

    public static final int common_google_play_services_update_button = 2131886623;

    public static final int common_google_play_services_update_text = 2131886624;

    public static final int common_google_play_services_update_title = 2131886625;

    public static final int common_google_play_services_updating_text = 2131886626;

    public static final int common_google_play_services_wear_update_text = 2131886627;

    /**
     * The value 2131886628 has no field; only the values named in this table are defined.
     */
    public static final int common_open_on_phone = 2131886629;

    public static final int common_signin_button_text = 2131886630;

    public static final int common_signin_button_text_long = 2131886631;

    /**
     * The date block runs from 2131886755 through 2131886763 in name order, with date_at before
     * date_at_1am because a prefix sorts first.
     */
    public static final int date_ago_hour_compact = 2131886755;

    public static final int date_ago_minute_compact = 2131886756;

    public static final int date_ago_now = 2131886757;

    public static final int date_ago_second_compact = 2131886758;

    public static final int date_at = 2131886759;

    public static final int date_at_1am = 2131886760;

    public static final int date_format_day_month = 2131886761;

    public static final int date_format_day_month_year = 2131886762;

    public static final int day_after_tomorrow = 2131886763;

    public static final int distance_km = 2131886863;

    public static final int distance_m = 2131886864;

    /**
     * Within the err_ group 2131886947 has no field, so err_internal is 2131886948 rather than one
     * above err_access's 2131886946.
     */
    public static final int err_access = 2131886945;

    public static final int err_album_full = 2131886946;

    public static final int err_internal = 2131886948;

    public static final int err_text = 2131886949;

    /**
     * error comes after err_text because the underscore sorts before the letter o, and its value
     * 2131886953 keeps the ascending order.
     */
    public static final int error = 2131886953;

    public static final int error_invalid_date = 2131886963;

    public static final int fab_transformation_scrim_behavior = 2131886997;

    public static final int fab_transformation_sheet_behavior = 2131886998;

    /**
     * Values jump by 474 here, from 2131886998 to 2131887472, yet the name and value orders still
     * agree.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131887472;

    public static final int loading = 2131887796;

    public static final int mtrl_chip_close_icon_content_description = 2131887993;

    public static final int none_selected = 2131888493;

    public static final int password_toggle_content_description = 2131888641;

    /**
     * The four path_password_ constants run from 2131888643 to 2131888646, with 2131888642 left
     * unnamed after password_toggle_content_description.
     */
    public static final int path_password_eye = 2131888643;

    public static final int path_password_eye_mask_strike_through = 2131888644;

    public static final int path_password_eye_mask_visible = 2131888645;

    public static final int path_password_strike_through = 2131888646;

    /**
     * The poll_ constants form two consecutive pairs, 2131888893 to 2131888894 and 2131888918 to
     * 2131888919, with filter before result by name.
     */
    public static final int poll_filter_gender_female_full = 2131888893;

    public static final int poll_filter_gender_man_full = 2131888894;

    public static final int poll_result_filter_age_18_plus = 2131888918;

    public static final int poll_result_filter_age_36_plus = 2131888919;

    public static final int rx_loading = 2131889327;

    public static final int screen_size = 2131889338;

    public static final int search_menu_title = 2131889356;

    public static final int status_bar_notification_info_overflow = 2131889696;

    public static final int story = 2131889777;

    /**
     * today precedes tomorrow because d sorts before m, matching 2131890140 being below
     * 2131890145.
     */
    public static final int today = 2131890140;

    public static final int tomorrow = 2131890145;

    public static final int video_already_added = 2131890270;

    /**
     * vk_captcha_hint, vk_confirm and vk_file_provider_authority are consecutive, and then
     * vk_retry jumps to 2131890518.
     */
    public static final int vk_captcha_hint = 2131890502;

    public static final int vk_confirm = 2131890503;

    public static final int vk_file_provider_authority = 2131890504;

    public static final int vk_retry = 2131890518;

    /**
     * vkim_ sorts after every vk_ name because the underscore sorts before the letter i.
     */
    public static final int vkim_file_provider_authority = 2131890803;

    /**
     * yesterday is last in name order and holds the largest value, 2131891444, so any entry whose
     * name sorts after it needs a larger value to keep the order.
     */
    public static final int yesterday = 2131891444;
}
