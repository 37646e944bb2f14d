/*
 * Holds a table of named int constants and nothing else. Each field is a compile-time constant, so
 * any class that reads one gets the value copied in when that class is compiled; changing a value
 * here has no effect on those callers until they are recompiled too. Fields are declared in
 * ascending name order, and their values rise strictly in that same order, so no two names share a
 * value. The class is final and declares no constructor, so it keeps the implicit public one but
 * carries no instance state.
 */
package com.vk.socialgraph;

public final class LayoutIds {
    /**
     * The first run, from 2131558401 through 2131558428, has no gaps: each name is one more than
     * the one before it, so these 28 names fill that span exactly.
     */
    public static final int abc_action_bar_title_item = 2131558401;
    public static final int abc_action_bar_up_container = 2131558402;
    public static final int abc_action_menu_item_layout = 2131558403;
    public static final int abc_action_menu_layout = 2131558404;
    public static final int abc_action_mode_bar = 2131558405;
    public static final int abc_action_mode_close_item_material = 2131558406;
    public static final int abc_activity_chooser_view = 2131558407;
    public static final int abc_activity_chooser_view_list_item = 2131558408;
    public static final int abc_alert_dialog_button_bar_material = 2131558409;
    public static final int abc_alert_dialog_material = 2131558410;
    public static final int abc_alert_dialog_title_material = 2131558411;
    public static final int abc_cascading_menu_item_layout = 2131558412;
    public static final int abc_dialog_title_material = 2131558413;
    public static final int abc_expanded_menu_layout = 2131558414;
    public static final int abc_list_menu_item_checkbox = 2131558415;
    public static final int abc_list_menu_item_icon = 2131558416;
    public static final int abc_list_menu_item_layout = 2131558417;
    public static final int abc_list_menu_item_radio = 2131558418;
    public static final int abc_popup_menu_header_item_layout = 2131558419;
    public static final int abc_popup_menu_item_layout = 2131558420;
    public static final int abc_screen_content_include = 2131558421;
    public static final int abc_screen_simple = 2131558422;
    public static final int abc_screen_simple_overlay_action_mode = 2131558423;
    public static final int abc_screen_toolbar = 2131558424;
    public static final int abc_search_dropdown_item_icons_2line = 2131558425;
    public static final int abc_search_view = 2131558426;
    public static final int abc_select_dialog_material = 2131558427;
    public static final int abc_tooltip = 2131558428;
    /**
     * Values need not be consecutive. Here the sequence jumps from 2131558428 to 2131558433,
     * leaving four values unnamed, and activity_feedback at 2131558436 later skips 2131558435 as
     * well.
     */
    public static final int actions_popup_double_item = 2131558433;
    public static final int actions_popup_item = 2131558434;
    public static final int activity_feedback = 2131558436;
    public static final int activity_image_picker = 2131558437;
    public static final int activity_milkshake_activation = 2131558438;
    public static final int activity_milkshake_loading = 2131558439;
    /**
     * The jump from 2131558439 to 2131558459 leaves nineteen values without a name. A value that
     * falls between the smallest and largest entries is therefore not necessarily one of these
     * constants.
     */
    public static final int appkit_error = 2131558459;
    public static final int appkit_navigation_spinner = 2131558465;
    public static final int appkit_spinner_view = 2131558467;
    public static final int appkit_toolbar = 2131558469;
    /**
     * A wider gap: 2131558469 to 2131558571 leaves 101 values unnamed before the bottom_ names
     * resume counting by one.
     */
    public static final int bottom_confirm_button = 2131558571;
    public static final int bottom_menu_item_view = 2131558572;
    public static final int bottom_menu_simple_item_view = 2131558573;
    public static final int browser_actions_context_menu_page = 2131558579;
    public static final int browser_actions_context_menu_row = 2131558580;
    public static final int bs_viewer_layout = 2131558581;
    /**
     * From 2131558581 to 2131558702 the table skips 120 values.
     */
    public static final int check_item = 2131558702;
    public static final int circle_avatar_layout = 2131558706;
    /**
     * The five com_facebook names hold 2131558729 through 2131558733 in a row. Names with a shared
     * prefix sit together only because the whole table is in ascending name order.
     */
    public static final int com_facebook_activity_layout = 2131558729;
    public static final int com_facebook_device_auth_dialog_fragment = 2131558730;
    public static final int com_facebook_login_fragment = 2131558731;
    public static final int com_facebook_smart_device_dialog_fragment = 2131558732;
    public static final int com_facebook_tooltip_bubble = 2131558733;
    /**
     * Name order goes by character code, so custom_dialog precedes
     * customisable_bottom_sheet_dialog because the underscore sorts below the letter i, and their
     * values 2131558753 and 2131558754 follow suit.
     */
    public static final int custom_dialog = 2131558753;
    public static final int customisable_bottom_sheet_dialog = 2131558754;
    public static final int date_picker_dialog = 2131558755;
    public static final int date_picker_done_button = 2131558756;
    public static final int date_picker_header_view = 2131558757;
    public static final int date_picker_selected_date = 2131558758;
    public static final int date_picker_view_animator = 2131558759;
    public static final int default_header = 2131558763;
    /**
     * Fourteen design_ names take the consecutive values 2131558767 through 2131558780.
     */
    public static final int design_bottom_navigation_item = 2131558767;
    public static final int design_bottom_sheet_dialog = 2131558768;
    public static final int design_layout_snackbar = 2131558769;
    public static final int design_layout_snackbar_include = 2131558770;
    public static final int design_layout_tab_icon = 2131558771;
    public static final int design_layout_tab_text = 2131558772;
    public static final int design_menu_item_action_area = 2131558773;
    public static final int design_navigation_item = 2131558774;
    public static final int design_navigation_item_header = 2131558775;
    public static final int design_navigation_item_separator = 2131558776;
    public static final int design_navigation_item_subheader = 2131558777;
    public static final int design_navigation_menu = 2131558778;
    public static final int design_navigation_menu_item = 2131558779;
    public static final int design_text_input_password_icon = 2131558780;
    public static final int expand_button = 2131558836;
    public static final int fragment_comment = 2131558872;
    public static final int fragment_crop = 2131558876;
    public static final int fragment_photo_view = 2131558883;
    public static final int fragment_rate = 2131558890;
    public static final int fragment_select_answers = 2131558891;
    /**
     * The step from 2131558891 to 2131559082 leaves 190 values unnamed. Only the gap before the
     * final entry is wider.
     */
    public static final int layout_permission_stub = 2131559082;
    public static final int lg_header_tab_view = 2131559115;
    public static final int lg_item_loading = 2131559116;
    public static final int lg_item_photo = 2131559117;
    public static final int lg_layout = 2131559118;
    public static final int lg_photo_view_controls = 2131559119;
    public static final int lg_spinner_item = 2131559120;
    public static final int lg_viewer_layout = 2131559121;
    public static final int milkshake_search_view = 2131559211;
    public static final int modal_bottom_sheet = 2131559212;
    public static final int modal_dialog_bottom_sheet = 2131559213;
    public static final int modern_modal_dialog_bottom_sheet = 2131559214;
    public static final int modern_modal_dialog_toolbar_search = 2131559215;
    public static final int mtrl_layout_snackbar = 2131559230;
    public static final int mtrl_layout_snackbar_include = 2131559231;
    /**
     * The notification_ names form a run of fifteen consecutive values, 2131559419 through
     * 2131559433, after a gap of 187 above 2131559231.
     */
    public static final int notification_action = 2131559419;
    public static final int notification_action_tombstone = 2131559420;
    public static final int notification_media_action = 2131559421;
    public static final int notification_media_cancel_action = 2131559422;
    public static final int notification_template_big_media = 2131559423;
    public static final int notification_template_big_media_custom = 2131559424;
    public static final int notification_template_big_media_narrow = 2131559425;
    public static final int notification_template_big_media_narrow_custom = 2131559426;
    public static final int notification_template_custom_big = 2131559427;
    public static final int notification_template_icon_group = 2131559428;
    public static final int notification_template_lines_media = 2131559429;
    public static final int notification_template_media = 2131559430;
    public static final int notification_template_media_custom = 2131559431;
    public static final int notification_template_part_chronometer = 2131559432;
    public static final int notification_template_part_time = 2131559433;
    public static final int ok_app_invite_activity = 2131559449;
    public static final int ok_app_suggest_activity = 2131559450;
    public static final int ok_auth_activity = 2131559451;
    public static final int ok_posting_activity = 2131559452;
    public static final int photo_viewer_context_item = 2131559465;
    public static final int photo_viewer_context_menu_layout = 2131559466;
    public static final int photo_viewer_layout = 2131559467;
    public static final int popup_dialog_actions = 2131559530;
    /**
     * Within the preference_ group every value from 2131559554 to 2131559572 is used except
     * 2131559566, which falls between preference_material and preference_recyclerview.
     */
    public static final int preference = 2131559554;
    public static final int preference_category = 2131559555;
    public static final int preference_category_material = 2131559556;
    public static final int preference_category_material_vk = 2131559557;
    public static final int preference_category_milkshake = 2131559558;
    public static final int preference_dialog_edittext = 2131559559;
    public static final int preference_dropdown = 2131559560;
    public static final int preference_dropdown_material = 2131559561;
    public static final int preference_information = 2131559562;
    public static final int preference_information_material = 2131559563;
    public static final int preference_list_fragment = 2131559564;
    public static final int preference_material = 2131559565;
    public static final int preference_recyclerview = 2131559567;
    public static final int preference_widget_checkbox = 2131559568;
    public static final int preference_widget_seekbar = 2131559569;
    public static final int preference_widget_seekbar_material = 2131559570;
    public static final int preference_widget_switch = 2131559571;
    public static final int preference_widget_switch_compat = 2131559572;
    public static final int search_view_with_anim_start = 2131559670;
    public static final int select_dialog_item_material = 2131559671;
    public static final int select_dialog_multichoice_material = 2131559672;
    public static final int select_dialog_singlechoice_material = 2131559673;
    /**
     * Five social_graph_ names hold 2131559684 through 2131559688 without a break.
     */
    public static final int social_graph_friends = 2131559684;
    public static final int social_graph_item_add_friend = 2131559685;
    public static final int social_graph_item_title = 2131559686;
    public static final int social_graph_login_fragment = 2131559687;
    public static final int social_graph_pick_avatar_fragment = 2131559688;
    public static final int support_simple_spinner_dropdown_item = 2131559784;
    public static final int time_header_label = 2131559794;
    public static final int time_picker_dialog = 2131559795;
    public static final int tip_bubble = 2131559796;
    public static final int tip_container = 2131559797;
    public static final int toolbar = 2131559804;
    public static final int toolbar_modern_search_view = 2131559806;
    public static final int toolbar_white = 2131559808;
    public static final int tw__activity_oauth = 2131559810;
    public static final int video_progress_layout = 2131559840;
    public static final int view_default_empty = 2131559851;
    public static final int view_default_error = 2131559852;
    public static final int view_default_list_empty_view = 2131559853;
    public static final int view_default_list_error_view = 2131559854;
    public static final int view_default_list_loading = 2131559855;
    public static final int view_default_loading = 2131559856;
    public static final int view_linktext = 2131559860;
    public static final int view_modern_search = 2131559862;
    public static final int view_recycler_paginated_view = 2131559870;
    public static final int view_rounded_search = 2131559871;
    public static final int view_text = 2131559881;
    /**
     * Here too the underscore (code 95) sorts below the letter e (code 101), so view_tooltip comes
     * before viewer_container, and the values 2131559883 and 2131559887 keep the same order.
     */
    public static final int view_tooltip = 2131559883;
    public static final int viewer_container = 2131559887;
    public static final int viewer_retry_screen = 2131559888;
    public static final int vk_alert_dialog = 2131559889;
    public static final int vk_alert_dialog_button_bar = 2131559890;
    public static final int vk_alert_dialog_title = 2131559891;
    public static final int vk_alert_input = 2131559892;
    public static final int vk_snackbar = 2131559921;
    public static final int vk_snackbar_content = 2131559922;
    public static final int vk_webview_auth_dialog = 2131559929;
    /**
     * The last and largest value, 2131560157, sits 228 above vk_webview_auth_dialog, the widest
     * step in the table. Every value here is still below Integer.MAX_VALUE (2147483647), so all of
     * them are positive ints.
     */
    public static final int year_label_text_view = 2131560157;
}
