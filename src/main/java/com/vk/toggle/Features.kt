/*
 * Defines the known feature-toggle keys as an enum and derives three things from it: a default
 * feature map, a plain list of keys, and a filtered set of features parsed from JSON. Each entry's
 * key string is the only link between the enum and FeatureManager.Feature objects, and every
 * lookup compares that string exactly. createDefaultFeatures and getFeatureKeys apply the same
 * release-build filter, so calling both in the same build gives a map whose keys match the list.
 * addMatchingFeatures writes into a collection the caller owns and keeps no state of its own.
 */
package com.vk.toggle

import app.core.util.build.BuildInfo
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import org.json.JSONObject

/**
 * Features holds no instance state, and all behaviour lives in the companion object.
 */
class Features {

    /**
     * Each entry's key is the string matched against incoming JSON and used as the map key.
     * isDeveloperKey defaults to false, and only entries set to true are dropped in release
     * builds. Matching is exact and case-sensitive, so "Story_Gif" would not find
     * FEATURE_STORY_GIF.
     */
    enum class Type(val key: String, val isDeveloperKey: Boolean = false) {
        AB_NEWS_VIDEO_LAYOUT_TEXT("news_video_layout_text"),
        AB_MULTI_GIFTS("multi_gifts"),
        AB_STICKERS_DISCOVER("stickers_discover"),
        AB_GIFTS_FROM_KEYBOARD("stickers_gift_kbrd"),
        AB_IM_LP_ATTACHES("vkm_ab_lp_attaches"),
        AB_IM_VIEW_POOL("vkm_ab_view_pool"),
        FEATURE_APP_STATISTIC_PRODUCT("app_statistic"),
        FEATURE_APP_STATISTIC_MEDIA("app_statistic_media"),
        FEATURE_APP_STATISTIC_FTR("app_statistic_ftr"),
        FEATURE_APP_STATISTIC_BENCHMARK("app_statistic_bench"),
        FEATURE_DEBUG_LOG_CONFIG("debug_log_config"),
        FEATURE_DEBUG_MENU("debug_menu"),
        FEATURE_DEBUG_VIDEO_RENDERER("debug_video_render"),
        FEATURE_DEBUG_FULL_MSG_LOGS("full_msg_logs"),
        FEATURE_DEBUG_CRASH_INFO("debug_crash_info"),
        FEATURE_BUGTRACKER_ENABLED("debug_bugtracker_on"),
        FEATURE_DEBUG_STAT_NAVIGATION("debug_stat_nav"),
        FEATURE_DEBUG_CYCLE_CALLS("debug_cycle_calls"),
        FEATURE_MUSIC_STOP_PLAYER_ON_TASK_REMOVAL("msc_plr_stp_on_rem"),
        FEATURE_MUSIC_SUBS_PUSH("music_subs_push"),
        FEATURE_MUSIC_AUDIO_SERVICE("music_audio_service"),
        FEATURE_MUSIC_BG_OFF("mus_bg_promo"),
        FEATURE_MUSIC_ARTIST_CATALOG("music_art_catalog"),
        FEATURE_MUS_PUSH_RES_COUNT("mus_push_res_count"),
        FEATURE_MUS_RETRIES_BUY_SUB_COUNT("mus_t_buy_sub_count"),
        FEATURE_MUSIC_REINIT_PLAYER("mus_reinit_player"),
        FEATURE_MUSIC_NEW_CATALOG("music_new_catalog"),
        FEATURE_MUSIC_LIKE_IN_PLAYER("mus_like_in_player"),
        FEATURE_STORY_PRELOADING("story_preloading_v2"),
        FEATURE_STORY_ARCHIVE("story_archive"),
        FEATURE_STORY_VOICE_ANSWER("story_voice_answer"),
        FEATURE_STORY_QUESTION("story_question"),
        FEATURE_STORIES_FEED_TYPE("stories_feed_type"),
        FEATURE_STORIES_AVATAR("stories_avatar"),
        FEATURE_STORIES_SHOW_ALWAYS("stories_show_always"),
        FEATURE_STORY_GIF("story_gif"),
        FEATURE_STORY_BOX("story_box"),
        FEATURE_STORY_HIGH_QUALITY("story_high_quality"),
        FEATURE_STORY_TIME("story_time"),
        FEATURE_STORY_MASKS_FRONTAL("story_masks_frontal"),
        FEATURE_STORY_POST_REPOST("story_post_repost"),
        FEATURE_STORY_MENTION_ICON("story_mention_icon"),
        FEATURE_STORY_ENDLESS_VIDEO("story_endless_video"),
        FEATURE_STORY_ONE_TIME("story_one_time"),
        FEATURE_STORY_EDITOR_TYPE("story_editor_type"),
        FEATURE_STORY_PHOTO_STICKER("story_photo_sticker"),
        FEATURE_STORY_FAST_REACTIONS("story_fast_reactions"),
        FEATURE_STORY_GROUPED("story_grouped"),
        FEATURE_STORY_SEND_DIALOG_LIST("story_dialog_list"),
        FEATURE_STORY_ARCHIVE_POST("story_archive_post"),
        FEATURE_STORY_EDITOR_GALLERY("story_editor_gallery"),
        FEATURE_STORY_ANSWER_PUBLIC("story_answer_public"),
        FEATURE_STORY_SAVE_DEFAULT_ON("story_save_def_on"),
        FEATURE_STORY_CADRE("story_cadre"),
        FEATURE_STORY_VIEWER_CAMERA("story_viewer_camera"),
        FEATURE_STORY_STICKER_PACK("story_sticker_pack"),
        FEATURE_STORY_QUESTION_STYLE("story_question_style"),
        FEATURE_STORY_POLLS("story_polls"),
        FEATURE_STORY_PHOTO_SHARING("story_photo_sharing"),
        FEATURE_STORY_CAMERA_TOOLTIP("story_camera_tooltip"),
        FEATURE_STORY_APP_STICKER("story_app_sticker"),
        FEATURE_STORY_NEW_FRAME("story_new_frame"),
        FEATURE_STORY_BAKGROUND_ALL("story_background_all"),
        FEATURE_STORY_RLOTTIE("story_rlottie"),
        FEATURE_STORY_RLOTTIE_CACHE("story_rlottie_cache"),
        FEATURE_STORY_MODERN_PUBLISH("story_modern_publish"),
        FEATURE_STORY_WITH_CONTEXT("story_with_context"),
        FEATURE_NARRATIVE_SNIPPET_TYPE("narrative_snippet"),
        FEATURE_STORY_MUSIC_REPLIES("story_music_replies"),
        FEATURE_STORY_MUSIC_REPLIES_2("story_music_replies2"),
        FEATURE_STORY_MUSIC_EDITOR("story_music_editor"),
        FEATURE_STICKERS_NEW_CATALOG("stickers_new_catalog"),
        FEATURE_STICKERS_BOT_LINK("stickers_bot_link"),
        EXPERIMENT_NEWS_VIDEO_LAYOUT_TEXT("feed_video_text"),
        FEATURE_DISCOVER_CATEGORIES("discover_categories"),
        EXPERIMENT_NEWS_DISABLE_CACHE("feed_cache_disable"),
        FEATURE_NEWS_GAMES_IN_DISCOVER("games_in_discover"),
        FEATURE_COMPACT_REPOST("feed_compact_repost"),
        FEATURE_NOTIFICATION_ANIM("notification_anim"),
        FEATURE_NEWS_HEADER_SCROLL("news_header_scroll"),
        FEATURE_FORCE_RETURN("feed_force_return"),
        FEATURE_CHECK_PARENT_FRAGMENT_HIDDEN_STATE("feed_parent_hidden"),
        FEATURE_SEAMLESS_CACHE("feed_cache_seamless"),
        FEATURE_FEED_CACHE_NOCOUNTER("feed_cache_nocounter"),
        FEATURE_FEED_DEFAULT_LIST_ALWAYS("feed_def_list_always"),
        FEATURE_PODCASTS_PAGE("podcast_page"),
        EXPERIMENT_FORCE_INSTALL_VK_ME("force_install_vk_me"),
        FEATURE_IM_DISABLE_FORCE_OPEN_VK_ME("disable_force_vk_me"),
        FEATURE_IM_GIF_AUTOPLAY("im_gif_autoplay"),
        FEATURE_SHARE_MSGS_ON_INVITE("vkm_share_messages"),
        FEATURE_IM_CASPER_MSGS("vkm_casper"),
        FEATURE_IM_MR_IN_VKAPP("vkm_mr_in_vkapp"),
        FEATURE_IM_AUDIO_MSG_TRANSCRIPT("vkm_transcription"),
        AB_IM_LONGPOLL_MSG_BATCHING("vkm_lpoll_msgs_batch"),
        FEATURE_VKPAY_PAY_WITH_QR("vkpay_pay_with_qr"),
        FEATURE_MONEY_TRANSFERS_VKPAY("money_transfer_vkpay"),
        FEATURE_VKPAY_WIDGET("vk_pay_widget"),
        FEATURE_WISHLIST_ENTRY_POINT("wishlist_entry_point"),
        FEATURE_WISHLIST_MY_PROFILE("wishlist_my_profile"),
        FEATURE_INAPP_UPDATES("inapp_updates_delay"),
        FEATURE_ML_FEATURES("ml_features"),
        FEATURE_ML_MODELS_LOADING("ml_models_loading"),
        FEATURE_ASYNC_PURCHASE_MANAGER("async_purchase_man"),
        FEATURE_PURCHASE_MANAGER_RETRIES_ENABLED("prchm_cnsm_rtrs"),
        FEATURE_CATALOG_NO_STATE("catalog_no_state"),
        FEATURE_CATALOG_24CACHE("catalog_24h_cache"),
        FEATURE_AWAY_APP_ENTRY_POINT("away_app_entry_point"),
        FEATURE_PRODUCT_ATTACH_BTN("product_attach_btn"),
        FEATURE_GROUP_ADMIN_MESSAGES("group_admin_messages"),
        FEATURE_VK_APPS_SEARCH("vkminiapps_search"),
        FEATURE_NEW_FORMAT_SHOW_WPB("new_format_show_wpb"),
        FEATURE_ML_BRANDS("ml_brands"),
        FEATURE_VKUI_INTERNAL_TO_MINI_APPS("vkui_to_miniapps"),
        FEATURE_WEBVIEW_TOKEN_ACTIVE("webview_token_active"),
        FEATURE_VOTES_BALANCE("votes_balance"),
        FEATURE_VOTES_BALANCE_PROMO("votes_balance_promo"),
        FEATURE_REEF("reef_integration"),
        FEATURE_GROUP_MSG_PUSH_PARAM("group_msg_push_param"),
        FEATURE_IMAGE_QUALITY_UPGRADE("img_quality_upgrade"),
        FEATURE_MOZJPEG("mozjpeg_compression"),
        FEATURE_APP_ABOUT_MOBILEHELP("app_about_mobilehelp"),
        FEATURE_INTERNAL_STORAGE_LOGS("internal_storage_log"),
        FEATURE_QR_DYNAMIC_FRAME("qr_dynamic_frame"),
        FEATURE_QR_CREATE_QR("qr_create_qr"),
        FEATURE_QR_SCAN_FROM_PHOTO("qr_scan_from_photo"),
        FEATURE_QR_VISION_DECODER("qr_vision_decode"),
        FEATURE_MILKSHAKE("milkshake"),
        FEATURE_MILKSHAKE_FORCE_DISABLED("mlk_force_disabled"),
        FEATURE_MILKSHAKE_ACTIVATION_DISABLED("mlk_act_disabled"),
        FEATURE_MILKSHAKE_NEWS_HEADER_HIDE("mlk_hide_news_header"),
        FEATURE_MILKSHAKE_NEWS_SCROLL_ON_BACK("mlk_news_back_scroll"),
        FEATURE_MILKSHAKE_NOTIFICATIONS_RETURN("mlk_notif_back"),
        FEATURE_MILKSHAKE_SWITCH_THEME_ON_TAP("mlk_switch_feed_tap"),
        FEATURE_MILKSHAKE_FEED_BLUE_TITLE("mlk_feed_blue_title"),
        FEATURE_MILKSHAKE_CHANGE_FEED_BY_TIMEOUT("mlk_force_feed_list"),
        FEATURE_MILKSHAKE_NEWS_HEADER_HIDE_SNAP("mlk_news_header_snap"),
        FEATURE_MILKSHAKE_DISCOVER_IN_MENU("mlk_discover_in_menu"),
        FEATURE_SUPERAPP_MENU("superapp_menu"),
        FEATURE_GQUIC_INTEGRATION("gquic_integration"),
        FEATURE_GQUIC_BETA_TEST("gquic_beta_test"),
        FEATURE_GQUIC_METRICS_ENABLE("gquic_metrics_enable"),
        FEATURE_TRAFFIC_SAVER("traffic_saver"),
        FEATURE_QUEUE_COUNTERS("queue_counters"),
        FEATURE_ROAMING_AUTOPLAY("roaming_autoplay"),
        FEATURE_MEMORIES_ENABLED("menu_memories_enable"),
        FEATURE_VKUI_TOKEN_CACHE("vkui_token_cache"),
        FEATURE_VIDEO_ADS("video_ads"),
        FEATURE_VIDEO_RESTRICTION("restriction_time"),
        FEATURE_FAVE_PERF_IMPROVE("fave_perf_improve"),
        FEATURE_MENU_GAMES_CAROUSEL("menu_games_carousel"),
        FEATURE_CACHE_INFO_UNTIL("app_info_cache_unti"),
        FEATURE_SECURITY_SETTINGS("settings_security"),
        FEATURE_VOIP_PREALLOCATE("voip_iceconf_request")
    }

    companion object {

        /**
         * Builds a fresh map on each call, from each key to a Feature constructed with only that
         * key. For example, in a release build an entry with isDeveloperKey true is skipped, while
         * in a non-release build every entry is added. If two entries ever shared a key, put would
         * keep the later one in declaration order.
         */
        fun createDefaultFeatures(): HashMap<String, FeatureManager.Feature> {
            // Read once before the loop so every entry is judged against the same build flag.
            val isRelease = BuildInfo.isRelease()
            return hashMapOf<String, FeatureManager.Feature>().apply {
                Type.values().forEach { type ->
                    // developer keys are left out when isRelease is set
                    if (!type.isDeveloperKey || !isRelease)
                        put(type.key, FeatureManager.Feature(type.key))
                }
            }
        }

        /**
         * Copies into featureSet only those entries of features whose key equals some Type key,
         * parsing each through Feature.fromJson, and ignores unknown keys without any error. It
         * changes the caller's set and returns nothing, and an empty map leaves the set unchanged.
         * Unlike the other two functions it applies no release filter, so a developer key present
         * in the JSON is still added.
         */
        fun addMatchingFeatures(
                features: HashMap<String, JSONObject>,
                featureSet: HashSet<FeatureManager.Feature>
        ) {
            // values() returns a new array on each call, so it is taken once rather than once per
            // JSON entry.
            val allFtrs = Type.values()
            features.forEach { (key, value) ->
                val maxFt = allFtrs.find { it.key == key }
                if (maxFt != null) {
                    // Duplicate handling follows Feature's equals and hashCode, since featureSet
                    // is a HashSet. Because HashMap iteration order is unspecified, the order of
                    // the fromJson calls is too.
                    featureSet.add(FeatureManager.Feature.fromJson(key, value))
                }
            }
        }

        /**
         * Returns keys in enum declaration order, filtered by the same rule as
         * createDefaultFeatures, so the two agree when called in the same build. Unlike that map,
         * this list would keep a repeated key twice.
         */
        fun getFeatureKeys(): ArrayList<String> {
            val isRelease = BuildInfo.isRelease()
            return ArrayList<String>().also { list ->
                Type.values().forEach { type ->
                    if (!type.isDeveloperKey || !isRelease)
                        list.add(type.key)
                }
            }
        }
    }
}
