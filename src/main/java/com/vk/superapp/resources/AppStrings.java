/*
 * Holds named int constants, one per string entry, grouped by name prefix and declared in
 * ascending value order, so callers refer to entries by name instead of by raw number. Each field
 * is static final with a literal initializer, which makes it a compile-time constant that javac
 * copies into every class using it; a changed value reaches those classes only after they are
 * recompiled.
 */
package com.vk.superapp.resources;

/**
 * Being final and holding only static fields, the class works as a namespace, and no instance or
 * initialization order is needed to read a constant.
 */
public final class AppStrings {

    /**
     * The 39 abc_ constants take consecutive values from 2131886080 through 2131886118, so each
     * value is 2131886080 plus its zero-based position in the group; abc_capital_off, the seventh,
     * is 2131886080 + 6 = 2131886086.
     */
    public static final int abc_action_bar_home_description = 2131886080;

    public static final int abc_action_bar_up_description = 2131886081;

    public static final int abc_action_menu_overflow_description = 2131886082;

    public static final int abc_action_mode_done = 2131886083;

    public static final int abc_activity_chooser_view_see_all = 2131886084;

    public static final int abc_activitychooserview_choose_application = 2131886085;

    public static final int abc_capital_off = 2131886086;

    public static final int abc_capital_on = 2131886087;

    /**
     * The twelve font-family constants fill the unbroken run 2131886088 to 2131886099.
     */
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

    /**
     * Nine shortcut-label constants run from 2131886100 to 2131886108, and
     * abc_prepend_shortcut_label follows directly at 2131886109.
     */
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

    /**
     * The six search-related constants continue the run from 2131886110 to 2131886115.
     */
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
     * Values leave the abc_ run here, jumping from 2131886118 to 2131889356 and then to
     * 2131889696, so from this point a value cannot be worked out from its position and must be
     * read as written.
     */
    public static final int search_menu_title = 2131889356;

    public static final int status_bar_notification_info_overflow = 2131889696;

    /**
     * vk_app sits at 2131890368, directly before the vk_apps_ run that starts at 2131890369.
     */
    public static final int vk_app = 2131890368;

    public static final int vk_apps_about_service = 2131890369;

    public static final int vk_apps_access_allow = 2131890370;

    public static final int vk_apps_access_disallow = 2131890371;

    public static final int vk_apps_add_to_community = 2131890372;

    public static final int vk_apps_add_to_community_suggestion = 2131890373;

    public static final int vk_apps_add_to_favorite = 2131890374;

    public static final int vk_apps_added_to_community = 2131890375;

    public static final int vk_apps_allow = 2131890376;

    public static final int vk_apps_allow_notifications = 2131890377;

    public static final int vk_apps_cache_has_been_cleared = 2131890378;

    public static final int vk_apps_cant_add_app_to_community = 2131890379;

    public static final int vk_apps_clear_cache = 2131890380;

    public static final int vk_apps_close_app = 2131890381;

    public static final int vk_apps_close_mini_app = 2131890382;

    public static final int vk_apps_disable_notifications = 2131890383;

    public static final int vk_apps_edit_scopes_title = 2131890384;

    public static final int vk_apps_empty_admin_communities = 2131890385;

    public static final int vk_apps_error_has_occured = 2131890386;

    public static final int vk_apps_forbid = 2131890387;

    public static final int vk_apps_intro_description = 2131890388;

    public static final int vk_apps_intro_title = 2131890389;

    /**
     * The numbering skips from 2131890389 to 2131890392 here, so counting declarations from vk_app
     * no longer gives the right value.
     */
    public static final int vk_apps_permissions_allow_messages_from_group_subtitle = 2131890392;

    public static final int vk_apps_permissions_allow_messages_from_group_title = 2131890393;

    public static final int vk_apps_permissions_allow_notifications_subtitle = 2131890394;

    public static final int vk_apps_permissions_allow_notifications_title = 2131890395;

    public static final int vk_apps_permissions_email_subtitle = 2131890396;

    public static final int vk_apps_permissions_email_title = 2131890397;

    public static final int vk_apps_permissions_geo_subtitle = 2131890398;

    public static final int vk_apps_permissions_geo_title = 2131890399;

    public static final int vk_apps_permissions_install_subtitle = 2131890400;

    public static final int vk_apps_permissions_install_title = 2131890401;

    public static final int vk_apps_permissions_phone_subtitle = 2131890402;

    public static final int vk_apps_permissions_phone_title = 2131890403;

    public static final int vk_apps_permissions_subscribe_to_group_subtitle = 2131890404;

    public static final int vk_apps_remove_from_favorites = 2131890405;

    public static final int vk_apps_remove_from_favorites_confirmation = 2131890406;

    public static final int vk_apps_request_access_edit = 2131890407;

    public static final int vk_apps_request_access_main_info = 2131890408;

    public static final int vk_apps_request_access_subtitle = 2131890409;

    public static final int vk_apps_request_access_title = 2131890410;

    /**
     * A second skip: 2131890410 is followed by 2131890412.
     */
    public static final int vk_apps_request_group_access_title = 2131890412;

    public static final int vk_apps_select_friends = 2131890413;

    public static final int vk_apps_service_added_to_favorites = 2131890414;

    public static final int vk_apps_service_removed = 2131890415;

    public static final int vk_apps_service_removed_from_favorites = 2131890416;

    public static final int vk_apps_uninstall = 2131890417;

    public static final int vk_apps_uninstalled = 2131890418;

    /**
     * The vk_mini_app group starts at 2131890505, well past the last vk_apps_ value of 2131890418.
     */
    public static final int vk_mini_app = 2131890505;

    public static final int vk_mini_app_added_to_community = 2131890506;

    public static final int vk_mini_app_added_to_favorites = 2131890507;

    /**
     * Here the run jumps from 2131890507 to 2131890510.
     */
    public static final int vk_mini_app_removed = 2131890510;

    public static final int vk_mini_app_removed_from_favorites = 2131890511;

    public static final int vk_mini_app_request_group_access_title = 2131890512;

    public static final int vk_mini_app_uninstall = 2131890513;

    public static final int vk_mini_app_uninstalled = 2131890514;

    public static final int vk_mini_apps_intro_description = 2131890515;

    /**
     * As the final field, this holds the largest value in the class, 2131890516; since values rise
     * with every declaration, no two fields share a value, so mapping a number back to its name is
     * unambiguous within this class.
     */
    public static final int vk_mini_apps_intro_title = 2131890516;
}
