package com.vk.api.apps

import android.util.SparseArray
import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.games.GameFeedEntry
import com.vk.dto.games.GameGenre
import com.vk.dto.games.GameRequest
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.user.UserProfile
import org.json.JSONArray
import org.json.JSONObject

/**
 * apps.getGamesPage: the games page: friends' requests to the user, the user's games (and those
 * offered to a guest), banners, friends' recent events, recommended games, the genres with their
 * first games and the sticker pack that games give as an achievement.
 */
class AppsGetGamesPage : ApiRequest<AppsGetGamesPage.GamesPage>("apps.getGamesPage") {
    override fun parse(json: JSONObject): GamesPage {
        val response = json.getJSONObject("response")
        val users = objects(response.optJSONArray("profiles")).map { UserProfile(it) }.associateBy { it.uid }
        val apps = apps(response.optJSONArray("apps")).associateBy { it.id }
        val genres = objects(response.optJSONArray("genres"))
        return GamesPage(
            ArrayList(objects(response.optJSONArray("requests")).map {
                GameRequest(it.getInt("id"), users[it.optInt("from_id")] ?: UserProfile(), apps.getValue(it.getInt("app_id")),
                    it.optString("text"), it.optInt("date"), it.optInt("unread") == 1)
            }),
            apps(response.optJSONArray("installed")), apps(response.optJSONArray("guest")), apps(response.optJSONArray("banners")),
            feed(response.optJSONArray("feed"), users, apps), apps(response.optJSONArray("recommended")),
            ArrayList(genres.map { GameGenre(it) }),
            SparseArray<List<ApiApplication>>().apply { genres.forEach { put(it.getInt("id"), apps(it.optJSONArray("apps"))) } },
            response.optJSONObject("achievement")?.let { StickerStockItem(it) }
        )
    }

    /** The games page's parts; the lists may be changed as the page is. */
    class GamesPage(
        @JvmField val requests: ArrayList<GameRequest>,
        @JvmField val installedApps: ArrayList<ApiApplication>,
        @JvmField val guestApps: ArrayList<ApiApplication>,
        @JvmField val banners: ArrayList<ApiApplication>,
        @JvmField val feed: ArrayList<GameFeedEntry>,
        @JvmField val recommended: ArrayList<ApiApplication>,
        @JvmField val genres: ArrayList<GameGenre>,
        @JvmField val genreApps: SparseArray<List<ApiApplication>>,
        @JvmField val achievement: StickerStockItem?
    )

    companion object {
        fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }

        fun apps(array: JSONArray?) = ArrayList(objects(array).map { ApiApplication(it) })

        /** Friends' events in games, with their users and games by id. */
        fun feed(array: JSONArray?, users: Map<Int, UserProfile>, apps: Map<Int, ApiApplication>) = ArrayList(objects(array).map {
            GameFeedEntry(users[it.optInt("user_id")] ?: UserProfile(), apps.getValue(it.getInt("app_id")), it.optString("text"), it.optInt("date"))
        })
    }
}
