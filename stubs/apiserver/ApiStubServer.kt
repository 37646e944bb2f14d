package apiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Stand-in for the social network's API server (it can't be had here): a loopback HTTP server
 * that answers the API methods the app calls, in the API's JSON form, from an in-memory store
 * seeded by stubs/api-data.json. Writes change the store, and later reads show them.
 * POST /token (username) signs a user of the store in and gives an access token.
 * Photo uploads: photos.get*UploadServer, polls.getPhotoUploadServer and docs.getMessagesUploadServer give /upload, which takes the
 * file (multipart) and answers server, photo (file) and hash; docs.save makes an audio message of the file; photos.save*Photo turns that upload into a
 * photo of the store (photos.saveOwnerPhoto also makes it the user's photo_100), polls.savePhoto
 * into a poll background.
 * Event queues: "execute" with a queue.subscribe script gives each queue's long-poll address and
 * key; GET /queue?act=a_check waits for events newer than ts, act=a_release releases. A change of
 * the store that a queue watches (setBalance, setCounter) is delivered to it as an event.
 * Calls: messages.sendVoipMessage (sendVoip) puts the call engine's message for the peer on the peer's queue voip_ID.
 * apps.getGameLeaderboard answers a game's lines of game_leaderboards by score, with the user's own.
 * Games (the apps of type html5_game, a genre_id each; game_genres): apps.getGamesPage the user's requests (game_requests), games
 * (game_installed; the others are recommended), banners (banner), friends' latest events (game_activity), the genres with their
 * games and the sticker pack of game_achievement_pack; apps.getActivity pages the friends' events, apps.getCatalog a filter's games.
 * groups.get answers a user's communities from the store's group_members; groups.getInvites the ones of group_invites,
 * which groups.join and groups.leave answer; groups.search the communities whose names hold q.
 * Catalogues: catalog.getGroups a user's communities by kind (the invitations and recent ones, which groups.removeRecents clears,
 * first), or the shops (ref shopping_center); catalog.getCommunitiesSearch pages the communities whose names hold the query.
 * account.setInfo keeps an account's flags (account_info); the sign-in answers whether the shopping onboarding is still to show.
 * Contacts of other services: account.lookupContacts finds users by their id there ("twitter" of a
 * user); GET /1.1/friends/ids.json and /1.1/followers/ids.json answer as Twitter's API.
 * Stickers: a user's favourite (store.*StickersToFavorite changes them) and recent stickers; the story editor's recent ones
 * (photos.addEditorRecentSticker, editor_recent_stickers). docs.get gives the user's documents (type 3: GIFs, ext gif, served from /s/).
 * Files: GET /audio/NAME serves stubs/audio/NAME (tracks), /s/NAME stubs/stickers/NAME (sticker images).
 * store.getStickersKeywords answers the keywords dictionary (sticker_keywords) a chunk an item, its stickers the user's or offered.
 * Sticker packs (sticker_packs): store.getProducts all, store.getStockItemById/ByStickerId one, bought ones (sticker_purchases,
 * which store.buyProduct adds to) marked; store.markAsViewed, the packs for a gift and the gift of a pack.
 * audio.getOnboardingOffer takes the music onboarding's offer; audio.get gives an owner's tracks (or a playlist's), stories.getAudioMeta a track's clip for a story;
 * audio.add and audio.followPlaylist copy a track or a playlist (with its tracks) to the user's; audio.getPlaylistById and audio.editPlaylist read and retitle one.
 * Stories (stories; is_expired ones only in the archive): stories.get the user's feed (not the owners banned from it) or an owner's,
 * stories.getPhotoUploadServer and stories.save publish a photo story (the user's or a community's they edit) and send it to chats,
 * their poll stickers with their polls (poll_id), questions to a story (stories.askQuestion: story_questions; the owner's
 * stories.getQuestions, deleteQuestion, banQuestionAuthor and unbanQuestionAuthor: story_questions_banned), stories.getById, stories.getViewers (a story's viewers, is_liked for those in its viewers_liked), stories.getReplies (the stories of its parent_story_*), stories.getArchive, stories.delete, stories.banOwner and stories.getBanned (stories_banned), the grouped communities' settings
 * (stories.getFeedSettings, stories.saveFeedSettings; stories_feed_settings).
 * Telemetry: GET /stat/v1/ev takes a batch (data, base64url), kept in telemetry.
 * Videos: video.get, video.add, likes of videos, reports, video albums and the videos in them.
 * Screen names (execute.resolveScreenName) of users, communities and apps; wall posts (wall.post, wall.getById), articles
 * by link (their view_url a path of the stand-in) and the user's bookmarks (fave.add and fave.remove of Page, Post, Article, Link).
 * Search (search.getHints) of users, communities and apps by name, the user's recent searches and recent apps;
 * search.getHashtags of the hashtags in wall posts. Story privacy: account.getPrivacySettings, account.setPrivacy.
 * Profiles: execute.getFullProfile (a user's stored fields, the viewer's friendship and blacklists), gifts.get (gifts),
 * account.ban/unban (blacklist), newsfeed.getBanned/deleteBan (newsfeed_banned: the sources hidden from a user's newsfeed), status.set. Both full profiles count the owner's content
 * (photos, videos, board_topics, audios, market, articles, narratives; a community's addresses, chats, events too) and give its
 * first items (a community's first address is its main one; groups.getAddresses gives them all); video.get of an owner pages its videos; market.get gives an owner's goods.
 */
class ApiStubServer(dataFile: File = File("stubs/api-data.json")) : AutoCloseable {
    /** Where the files that GET /audio/NAME and /s/NAME serve are (stubs/audio, stubs/stickers). */
    private val dataDir = dataFile.absoluteFile.parentFile

    /** The paths of the files asked for. */
    val served = ArrayList<String>()
    private val store = JSONObject(dataFile.readText())
    private val tokens = HashMap<String, Int>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val executor = Executors.newCachedThreadPool()
    private val queues = HashMap<String, Queue>()
    private var closed = false
    private val uploads = HashMap<String, ByteArray>()

    /** What each story upload (by its token) was asked for: owner_id, add_to_news, user_ids. */
    private val storyUploads = HashMap<String, Map<String, String>>()
    /** The parameters of each method's last call. */
    val lastParams = HashMap<String, Map<String, String>>()
    private val voipSignals = ArrayList<JSONObject>()
    private val subscriptions = HashMap<String, Int>()

    /** How many times the queue was subscribed to (its events since each subscription reach the subscriber). */
    fun subscriptions(queueId: String) = synchronized(store) { subscriptions[queueId] ?: 0 }

    private class Queue(val id: String, val key: String) {
        val events = ArrayList<JSONObject>()
    }

    /** host:port, the value of the app's API host setting. */
    val host: String get() = "127.0.0.1:${server.address.port}"

    private val methods: Map<String, (Map<String, String>, Int) -> Any> = mapOf(
        "users.get" to { p, _ -> users(ids(p["user_ids"]), p["fields"]) },
        "friends.get" to { p, uid -> friendsGet(p, uid) },
        "groups.get" to { p, uid -> groupsGet(p, uid) },
        "store.getStockItemByStickerId" to { p, uid ->
            val id = p["sticker_id"]?.toIntOrNull()
            stickerPack(uid) { pack -> pack.getJSONArray("sticker_ids").ints().contains(id) } ?: throw ApiError(100, "No such sticker")
        },
        "store.getStockItemById" to { p, uid -> stickerPack(uid) { it.getInt("id") == p["product_id"]?.toIntOrNull() } ?: throw ApiError(100, "No such pack") },
        "store.markAsViewed" to { p, uid -> if (addUserId("sticker_viewed", uid, p["product_id"]?.toIntOrNull())) 1 else 0 },
        // A pack is bought here once the app has been paid (or at once, a free one).
        "store.buyProduct" to { p, uid -> addUserId("sticker_purchases", uid, p["product_id"]?.toIntOrNull()).let { 1 } },
        "store.getStickersAvailableForGift" to { p, _ ->
            val user = p["user_id"]?.toIntOrNull() ?: 0
            val has = userIds("sticker_purchases", user)
            JSONObject().put("items", JSONArray(store.getJSONArray("sticker_packs").objects().filter { !it.optBoolean("free") && it.getInt("id") !in has }.map { it.getInt("id") }))
        },
        "gifts.getByStickerId" to { p, uid ->
            val pack = stickerPack(uid) { it.getJSONArray("sticker_ids").ints().contains(p["sticker_id"]?.toIntOrNull()) }
            JSONObject().put("gift", JSONObject().put("id", pack?.optInt("gift_id") ?: throw ApiError(100, "No gift gives this sticker")))
        },
        "store.getStickersKeywords" to { p, uid ->
            // One dictionary item a chunk; the hash is the dictionary's version, which a loader compares.
            val dictionary = store.getJSONArray("sticker_keywords")
            val hash = dictionary.toString().hashCode().toString()
            val chunk = p["chunk"]?.toIntOrNull() ?: 0
            // A word's stickers are the user's where the user has their pack, the store's offer otherwise.
            val item = dictionary.getJSONObject(chunk)
            val own = store.getJSONArray("stickers").objects().filter { it.getInt("product_id") in userIds("sticker_purchases", uid) }.map { it.getInt("sticker_id") }
            val (user, promoted) = item.getJSONArray("stickers").ints().partition { it in own }
            val answer = JSONObject().put("words", item.getJSONArray("words")).put("user_stickers", JSONArray(user)).put("promoted_stickers", JSONArray(promoted))
            JSONObject().put("chunks_count", dictionary.length()).put("chunks_hash", hash).put("dictionary", JSONArray().put(answer))
        },
        "store.getProducts" to { _, uid -> stickerPacks(uid) },
        "store.getFavoriteStickers" to { _, uid -> stickerList("sticker_favorites", uid) },
        "messages.getRecentStickers" to { _, uid -> stickerList("sticker_recent", uid) },
        "store.addStickersToFavorite" to { p, uid -> favoriteStickers(p, uid, add = true) },
        "store.removeStickersFromFavorite" to { p, uid -> favoriteStickers(p, uid, add = false) },
        // The music onboarding's offer is taken; it unlocks nothing in the app.
        "audio.getOnboardingOffer" to { _, _ -> 1 },
        "account.getToggles" to { p, _ ->
            val toggles = store.optJSONObject("toggles") ?: JSONObject()
            JSONObject().apply { p["keys"].orEmpty().split(',').filter { toggles.has(it) }.forEach { put(it, toggles.getJSONObject(it)) } }
        },
        "execute.getUsersAndGroups" to { p, _ ->
            val groups = store.getJSONArray("groups").objects().associateBy { it.getInt("id") }
            JSONObject().put("users", users(ids(p["user_ids"]), p["fields"])).put("groups", JSONArray(ids(p["group_ids"]).mapNotNull { groups[it] }))
        },
        "stats.trackEvents" to { p, _ ->
            val events = store.optJSONArray("events") ?: JSONArray().also { store.put("events", it) }
            JSONArray(p["events"].orEmpty()).objects().forEach { events.put(it) }
            1
        },
        "utils.getServerTime" to { _, _ -> System.currentTimeMillis() / 1000 },
        "execute" to { p, _ -> subscribeQueues(p["code"].orEmpty()) },
        "photos.getMessagesUploadServer" to { _, _ -> JSONObject().put("upload_url", "http://$host/upload").put("album_id", -3) },
        "photos.getWallUploadServer" to { _, _ -> JSONObject().put("upload_url", "http://$host/upload").put("album_id", -14) },
        "photos.getOwnerPhotoUploadServer" to { _, _ -> JSONObject().put("upload_url", "http://$host/upload") },
        "photos.saveOwnerPhoto" to { p, uid ->
            savePhoto(p, uid, -6).also { saved ->
                val url = saved.getJSONObject(0).getJSONArray("sizes").getJSONObject(0).getString("url")
                store.getJSONArray("users").objects().find { it.getInt("id") == uid }?.put("photo_100", url)
            }
        },
        "video.save" to { p, uid -> saveVideo(p, uid) },
        "photos.addEditorRecentSticker" to { p, uid -> addUserId("editor_recent_stickers", uid, p["sticker_id"]?.toIntOrNull()).let { 1 } },
        "docs.get" to { p, uid ->
            val docs = store.array("docs").objects().filter { it.getInt("owner_id") == uid && (p["type"] != "3" || it.optString("ext") == "gif") }
            JSONObject().put("count", docs.size).put("items", JSONArray(docs.map { JSONObject(it.toString()).put("url", "http://$host" + it.optString("url")) }))
        },
        "market.get" to { p, uid ->
            val goods = ownedItems("market", p["owner_id"]?.toIntOrNull() ?: uid)
            JSONObject().put("count", goods.size).put("items", JSONArray(goods))
        },
        "audio.get" to { p, uid ->
            val audios = ownedItems("audios", p["owner_id"]?.toIntOrNull() ?: uid).filter { p["playlist_id"] == null || it.optString("playlist_id") == p["playlist_id"] }
            JSONObject().put("count", audios.size).put("items", JSONArray(audios.map { audioJson(it) }))
        },
        // A track or a playlist added to the user's music is a copy of it owned by the user; the user's own playlist is read and retitled.
        "audio.add" to { p, uid -> copyToUser("audios", p["owner_id"], p["audio_id"], uid) },
        "audio.followPlaylist" to { p, uid ->
            val id = copyToUser("playlists", p["owner_id"], p["playlist_id"], uid)
            store.array("audios").objects().filter { "${it.getInt("owner_id")}" == p["owner_id"] && it.optString("playlist_id") == p["playlist_id"] }
                .forEach { copyToUser("audios", p["owner_id"], "${it.getInt("id")}", uid, id) }
            JSONObject().put("id", id)
        },
        "audio.getPlaylistById" to { p, _ -> findPlaylist(p) },
        "audio.editPlaylist" to { p, _ -> findPlaylist(p).put("title", p["title"].orEmpty()).let { 1 } },
        // A track's clip for a story: its address and where its best part (clip_start_ms) starts.
        "stories.getAudioMeta" to { p, _ ->
            val audio = store.array("audios").objects().firstOrNull { "${it.getInt("owner_id")}_${it.getInt("id")}" == p["audio_id"] } ?: throw ApiError(100, "No such audio")
            JSONObject().put("url", audioJson(audio).getString("url")).put("start_ms", audio.optInt("clip_start_ms"))
        },
        "stories.get" to { p, uid -> storiesFeed(uid, p["owner_id"]?.toIntOrNull()) },
        // A story's photo goes to /upload with what getPhotoUploadServer was asked (a community's group_id, for one its user edits);
        // stories.save makes it a story, in the feed where add_to_news was 1, and sends it to the chats of user_ids.
        "stories.getPhotoUploadServer" to { p, uid ->
            val group = p["group_id"]?.toIntOrNull()
            if (group != null && (store.getJSONObject("group_roles").optJSONObject(uid.toString())?.optInt(group.toString()) ?: 0) < 2) throw ApiError(15, "Access denied")
            val query = "owner_id=${group?.let { -it } ?: uid}&add_to_news=${p["add_to_news"] ?: 1}&user_ids=${p["user_ids"].orEmpty()}"
            JSONObject().put("upload_url", "http://$host/upload?$query")
        },
        "stories.save" to { p, uid ->
            val stories = store.array("stories")
            val saved = p["upload_results"].orEmpty().split(',').map { token ->
                val upload = storyUploads.remove(token) ?: throw ApiError(100, "No such upload")
                val id = stories.objects().maxOf { it.getInt("id") } + 1
                val owner = upload["owner_id"]?.toIntOrNull() ?: uid
                val size = uploadedSize(mapOf("photo" to token, "hash" to hash(token)), "stories/$id.jpg")
                val story = JSONObject().put("id", id).put("owner_id", owner).put("date", System.currentTimeMillis() / 1000).put("can_comment", 1).put("can_reply", 1)
                    .put("photo", JSONObject().put("id", id).put("owner_id", owner).put("sizes", JSONArray().put(size)))
                if (upload["add_to_news"] == "1") stories.put(story)
                val messages = store.array("messages")
                ids(upload["user_ids"]).forEach { peer ->
                    messages.put(JSONObject().put("id", store.array("chat_history").length() + messages.length() + 1).put("from_id", uid).put("peer_id", peer).put("text", "").put("attachment", "story${owner}_$id"))
                }
                story
            }
            JSONObject().put("count", saved.size).put("items", JSONArray(saved))
        },
        "stories.delete" to { p, _ ->
            val owner = p["owner_id"]?.toIntOrNull()
            val ids = p["story_ids"]?.let(::ids)
            val stories = store.array("stories")
            (stories.length() - 1 downTo 0).filter { i -> stories.getJSONObject(i).let { it.getInt("owner_id") == owner && (ids == null || it.getInt("id") in ids) } }
                .forEach { stories.remove(it) }
            1
        },
        "stories.getArchive" to { p, uid ->
            val own = store.array("stories").objects().filter { it.getInt("owner_id") == uid }.sortedByDescending { it.optInt("date") }
            JSONObject().put("count", own.size).put("items", JSONArray(own.drop(p["offset"]?.toIntOrNull() ?: 0).take(p["count"]?.toIntOrNull() ?: 30).map { storyJson(it, uid) }))
        },
        // Stories by their keys (owner_id), with their owners' profiles and groups.
        "stories.getById" to { p, _ ->
            val keys = p["stories"].orEmpty().split(',')
            val items = store.array("stories").objects().filter { "${it.getInt("owner_id")}_${it.getInt("id")}" in keys }
            val owners = items.map { it.getInt("owner_id") }
            JSONObject().put("count", items.size).put("items", JSONArray(items))
                .put("profiles", users(owners.filter { it > 0 } + ids(p["user_ids"]), "photo_100"))
                .put("groups", JSONArray(store.getJSONArray("groups").objects().filter { -it.getInt("id") in owners || it.getInt("id") in ids(p["group_ids"]) }))
        },
        // Who saw the story (its viewers), and the stories that answer it (their parent_story_*), a container an owner.
        "stories.getViewers" to { p, _ ->
            val story = store.array("stories").objects().firstOrNull { it.getInt("owner_id") == p["owner_id"]?.toIntOrNull() && it.getInt("id") == p["story_id"]?.toIntOrNull() }
            val viewers = story?.optJSONArray("viewers")?.ints().orEmpty()
            val liked = story?.optJSONArray("viewers_liked")?.ints().orEmpty()
            JSONObject().put("count", viewers.size).put("items", JSONArray(users(viewers, "photo_100").objects().map { it.put("is_liked", it.getInt("id") in liked) }))
        },
        "stories.getReplies" to { p, _ ->
            val replies = store.array("stories").objects().filter { it.optInt("parent_story_owner_id") == p["owner_id"]?.toIntOrNull() && it.optInt("parent_story_id") == p["story_id"]?.toIntOrNull() }
            val owners = replies.map { it.getInt("owner_id") }.distinct()
            JSONObject().put("count", owners.size)
                .put("items", JSONArray(owners.map { owner -> JSONObject().put("owner_id", owner).put("stories", JSONArray(replies.filter { it.getInt("owner_id") == owner })) }))
                .put("profiles", users(owners.filter { it > 0 }, "photo_100"))
                .put("groups", JSONArray(store.getJSONArray("groups").objects().filter { -it.getInt("id") in owners }))
        },
        // A question to a story that takes them (can_ask; anonymous ones can_ask_anonymous), kept in story_questions.
        "stories.askQuestion" to { p, uid ->
            val story = store.array("stories").objects().firstOrNull { it.getInt("owner_id") == p["owner_id"]?.toIntOrNull() && it.getInt("id") == p["story_id"]?.toIntOrNull() }
            val anonymous = p["is_anonymous"] == "1"
            if (story == null || story.optInt("can_ask") != 1 || anonymous && story.optInt("can_ask_anonymous") != 1) throw ApiError(15, "Access denied")
            val questions = store.array("story_questions")
            questions.put(JSONObject().put("id", questions.length() + 1).put("owner_id", story.getInt("owner_id")).put("story_id", story.getInt("id"))
                .put("author_id", uid).put("question", p["question"].orEmpty()).put("is_anonymous", anonymous).put("with_mention", p["with_mention"] == "1"))
            1
        },
        // The questions to the user's story, newest first (an anonymous one without its author), each with whether its author is banned (story_questions_banned).
        "stories.getQuestions" to { p, uid ->
            val banned = userIds("story_questions_banned", uid)
            val questions = storyQuestions(p).reversed()
            JSONObject().put("count", questions.size).put("items", JSONArray(questions.map { q ->
                JSONObject().put("id", q.getInt("id")).put("question", q.getString("question")).put("is_anonymous", q.getBoolean("is_anonymous"))
                    .put("is_banned", q.getInt("author_id") in banned).apply { if (!q.getBoolean("is_anonymous")) put("from_id", q.getInt("author_id")) }
            })).put("profiles", users(questions.filter { !it.getBoolean("is_anonymous") }.map { it.getInt("author_id") }, "photo_100"))
        },
        "stories.deleteQuestion" to { p, _ ->
            val questions = store.array("story_questions")
            val question = storyQuestions(p).firstOrNull { it.getInt("id") == p["question_id"]?.toIntOrNull() } ?: throw ApiError(100, "No such question")
            questions.remove(questions.objects().indexOf(question))
            1
        },
        "stories.banQuestionAuthor" to { p, uid -> addUserId("story_questions_banned", uid, questionAuthor(p)); 1 },
        "stories.unbanQuestionAuthor" to { p, uid ->
            store.optJSONObject("story_questions_banned")?.optJSONArray(uid.toString())?.let { ids -> ids.ints().indexOf(questionAuthor(p)).takeIf { it >= 0 }?.let(ids::remove) }
            1
        },
        "stories.banOwner" to { p, uid -> ids(p["owners_ids"]).forEach { addUserId("stories_banned", uid, it) }; 1 },
        "stories.getBanned" to { _, uid ->
            val ids = userIds("stories_banned", uid)
            JSONObject().put("count", ids.size).put("items", JSONArray(ids)).put("profiles", users(ids.filter { it > 0 }, "photo_50"))
                .put("groups", JSONArray(store.getJSONArray("groups").objects().filter { -it.getInt("id") in ids }))
        },
        "stories.getFeedSettings" to { p, uid ->
            val settings = store.getOrMakeObject("stories_feed_settings").getOrMakeObject(uid.toString())
            val pinned = settings.optJSONArray("pinned")?.ints().orEmpty()
            val groups = store.getJSONArray("groups").objects().filter { it.getInt("id") in userIds("group_members", uid) }
            val (pinnedGroups, others) = groups.partition { it.getInt("id") in pinned }
            val offset = p["offset"]?.toIntOrNull() ?: 0
            JSONObject().put("pin_to_end", settings.optInt("pin_to_end"))
                .apply { if (offset == 0) put("pinned_owners", JSONArray(pinnedGroups)) }
                .put("other_owners", JSONObject().put("count", others.size).put("items", JSONArray(others.drop(offset).take(p["count"]?.toIntOrNull() ?: 10))))
        },
        "stories.saveFeedSettings" to { p, uid ->
            store.getOrMakeObject("stories_feed_settings").put(uid.toString(), JSONObject().put("pin_to_end", p["pin_to_end"]?.toIntOrNull() ?: 0).put("pinned", JSONArray(ids(p["pinned_ids"]).map { -it })))
            1
        },
        "video.get" to { p, uid ->
            if (p["videos"] == null) {
                val videos = ownedItems("videos", p["owner_id"]?.toIntOrNull() ?: uid)
                JSONObject().put("count", videos.size).put("items", JSONArray(videos.drop(p["offset"]?.toIntOrNull() ?: 0).take(p["count"]?.toIntOrNull() ?: 20).map { videoJson(it, uid) }))
            } else JSONObject().put("items", JSONArray(p["videos"].orEmpty().split(',').mapNotNull { findVideo(it) }.map { videoJson(it, uid) }))
        },
        "video.add" to { p, uid -> video(p).array("added_by").run { if (uid !in ints()) put(uid); 1 } },
        "video.report" to { p, _ -> video(p).let { 1 } },
        // Push registrations: one a device, with its token and the user it gets pushes for.
        "account.registerDevice" to { p, uid ->
            val devices = store.array("push_devices")
            devices.objects().indexOfFirst { it.getString("device_id") == p["device_id"] }.let { if (it >= 0) devices.remove(it) }
            devices.put(JSONObject(p).put("user_id", uid).apply { remove("access_token"); remove("v"); remove("lang") }).let { 1 }
        },
        // A session on the site for the user's web pages; the newest one is kept.
        "auth.getWebAuth" to { _, uid ->
            val token = java.util.UUID.randomUUID().toString().replace("-", "")
            replaceStored("web_sessions", JSONObject().put("user_id", uid).put("token", token)) { it.getInt("user_id") == uid }
            JSONObject().put("token", token)
        },
        // The user's push settings ("msg", "chat": on or off) and quiet time (until, in seconds; 0: none).
        "account.setPushSettings" to { p, uid ->
            if (p["value"] !in setOf("on", "off")) throw ApiError(100, "One of the parameters specified was missing or invalid: value")
            replaceStored("push_settings", JSONObject().put("user_id", uid).put("key", p["key"]).put("value", p["value"])) { it.getInt("user_id") == uid && it.getString("key") == p["key"] }
        },
        "account.setSilenceMode" to { p, uid ->
            val time = p["time"]?.toLongOrNull() ?: 0L
            replaceStored("silence_modes", JSONObject().put("user_id", uid).put("until", if (time == 0L) 0L else System.currentTimeMillis() / 1000 + time)) { it.getInt("user_id") == uid }
        },
        "account.unregisterDevice" to { p, _ ->
            val devices = store.array("push_devices")
            devices.objects().indexOfFirst { it.getString("device_id") == p["device_id"] }.let { if (it >= 0) devices.remove(it) }.let { 1 }
        },
        // A request from the user is accepted (2, friends both ways), else one is sent (1).
        "friends.add" to { p, uid ->
            val other = p["user_id"]?.toIntOrNull()?.takeIf { id -> store.getJSONArray("users").objects().any { it.getInt("id") == id } }
                ?: throw ApiError(177, "Cannot add this user to friends as user not found")
            if (removeUserId("friend_requests", uid, other)) {
                addUserId("friends", uid, other)
                addUserId("friends", other, uid).let { 2 }
            } else addUserId("friend_requests", other, uid).let { 1 }
        },
        "friends.delete" to { p, uid ->
            val other = p["user_id"]?.toIntOrNull() ?: 0
            val deleted = removeUserId("friends", uid, other) or removeUserId("friends", other, uid)
            JSONObject().put("success", 1).put("friend_deleted", if (deleted) 1 else 0).put("in_request_deleted", if (removeUserId("friend_requests", uid, other)) 1 else 0)
        },
        "groups.join" to { p, uid -> removeUserId("group_invites", uid, p["group_id"]?.toIntOrNull() ?: 0); addUserId("group_members", uid, p["group_id"]?.toIntOrNull()).let { 1 } },
        "groups.leave" to { p, uid -> removeUserId("group_invites", uid, p["group_id"]?.toIntOrNull() ?: 0); removeUserId("group_members", uid, p["group_id"]?.toIntOrNull() ?: 0).let { 1 } },
        "groups.getInvites" to { p, uid ->
            val groups = store.getJSONArray("groups").objects().associateBy { it.getInt("id") }
            val invites = userIds("group_invites", uid).mapNotNull { groups[it] }
            val offset = p["offset"]?.toIntOrNull() ?: 0
            JSONObject().put("count", invites.size).put("items", JSONArray(invites.drop(offset).take(p["count"]?.toIntOrNull() ?: 20)))
        },
        "groups.search" to { p, _ ->
            val query = p["q"].orEmpty().lowercase()
            val found = store.getJSONArray("groups").objects().filter { it.optString("name").lowercase().contains(query) }
            val offset = p["offset"]?.toIntOrNull() ?: 0
            JSONObject().put("count", found.size).put("items", JSONArray(found.drop(offset).take(p["count"]?.toIntOrNull() ?: 20)))
        },
        "catalog.getGroups" to { p, uid -> catalogGroups(p["user_id"]?.toIntOrNull() ?: uid, uid, p["ref"]) },
        "catalog.getCommunitiesSearch" to { p, _ ->
            val query = p["query"].orEmpty().lowercase()
            val found = store.getJSONArray("groups").objects().filter { it.optString("name").lowercase().contains(query) }
            val offset = p["start_from"]?.toIntOrNull() ?: 0
            val page = found.drop(offset).take(p["count"]?.toIntOrNull() ?: 20)
            val next = if (offset + page.size < found.size) "${offset + page.size}" else ""
            val blocks = if (page.isEmpty()) JSONArray() else JSONArray().put(catalogBlock("search_results", "", page.map { it.getInt("id") }))
            JSONObject().put("section", JSONObject().put("id", "search").put("next_from", next).put("blocks", blocks)).put("groups", JSONArray(page))
        },
        "groups.removeRecents" to { _, uid -> store.getOrMakeObject("group_recents").remove(uid.toString()).let { 1 } },
        "account.setInfo" to { p, uid -> store.getOrMakeObject("account_info").getOrMakeObject(uid.toString()).put(p["name"].orEmpty(), p["value"]).let { 1 } },
        "groups.getById" to { p, _ ->
            val groups = store.getJSONArray("groups").objects().associateBy { it.getInt("id") }
            JSONArray(ids(p["group_ids"]).map { groups[it] ?: throw ApiError(100, "No such community") })
        },
        "messages.isMessagesFromGroupAllowed" to { p, uid -> JSONObject().put("is_allowed", if (p["group_id"]?.toIntOrNull() in userIds("messages_allowed", uid)) 1 else 0) },
        "appWidgets.update" to { p, _ ->
            if (p["code"].isNullOrEmpty()) throw ApiError(100, "One of the parameters specified was missing or invalid: code is undefined")
            store.array("app_widgets").put(JSONObject().put("group_id", p["group_id"]).put("app_id", p["app_id"]).put("type", p["type"]).put("code", p["code"]))
            1
        },
        "messages.allowMessagesFromGroup" to { p, uid -> addUserId("messages_allowed", uid, p["group_id"]?.toIntOrNull()).let { 1 } },
        "wall.createComment" to { p, uid ->
            val comments = store.array("comments")
            // A reply goes to the thread of the comment it answers (the top comment's).
            val answered = comments.objects().find { it.getInt("id") == p["reply_to_comment"]?.toIntOrNull() }
            val root = answered?.let { it.optInt("thread_root").takeIf { r -> r > 0 } ?: it.getInt("id") }
            val author = p["from_group"]?.toIntOrNull()?.takeIf { it > 0 }?.let { -it } ?: uid
            comments.put(JSONObject(p).put("id", comments.length() + 1).put("from_id", author).put("date", System.currentTimeMillis() / 1000)
                .apply { root?.let { put("thread_root", it) }; remove("access_token"); remove("v"); remove("lang") })
            JSONObject().put("comment_id", comments.length())
        },
        "execute.resolveScreenName" to { p, uid -> resolveScreenName(p["screen_name"].orEmpty(), uid) },
        "wall.post" to { p, uid ->
            val posts = store.array("wall_posts")
            posts.put(JSONObject().put("id", posts.length() + 1).put("owner_id", p["owner_id"]?.toIntOrNull() ?: uid).put("from_id", uid)
                .put("text", p["message"].orEmpty()).put("attachments", p["attachments"].orEmpty()))
            JSONObject().put("post_id", posts.length())
        },
        "wall.getById" to { p, uid ->
            val post = store.array("wall_posts").objects().find { "${it.getInt("owner_id")}_${it.getInt("id")}" == p["posts"] } ?: throw ApiError(100, "No such post")
            extended(JSONObject(post.toString()).put("is_favorite", faved(uid, "Post:owner_id=${post.getInt("owner_id")}&id=${post.getInt("id")}")))
        },
        "articles.getByLink" to { p, uid ->
            val article = store.array("articles").objects().find { p["links"].orEmpty().endsWith(it.getString("view_url")) } ?: throw ApiError(100, "No such article")
            extended(JSONObject(article.toString()).put("view_url", "http://$host" + article.getString("view_url"))
                .put("is_favorite", faved(uid, "Article:owner_id=${article.getInt("owner_id")}&article_id=${article.getInt("id")}")))
        },
        *listOf("Page", "Post", "Article", "Link").flatMap { kind ->
            listOf(true, false).map { add -> "fave.${if (add) "add" else "remove"}$kind" to { p: Map<String, String>, uid: Int -> fave(kind, p, uid, add) } }
        }.toTypedArray(),
        "search.getHints" to { p, uid -> searchHints(p, uid) },
        "wall.getComments" to { p, uid -> getComments(p, uid) },
        "wall.getComment" to { p, uid -> commentsAnswer(listOfNotNull(findComment(p)), uid).put("count", 1) },
        "wall.deleteComment" to { p, _ -> (findComment(p) ?: throw ApiError(100, "No such comment")).put("deleted", true).let { 1 } },
        "wall.editComment" to { p, _ ->
            (findComment(p) ?: throw ApiError(100, "No such comment")).put("message", p["message"].orEmpty()).put("attachments", p["attachments"].orEmpty()).let { 1 }
        },
        "wall.reportComment" to { p, uid -> store.array("comment_reports").put(JSONObject().put("owner_id", p["owner_id"]).put("comment_id", p["comment_id"]).put("reason", p["reason"]).put("from", uid)).let { 1 } },
        "execute.getFullCommunity" to { p, uid -> fullCommunity(p["group_id"]?.toIntOrNull() ?: 0, uid) },
        "execute.getCommunityDetails" to { p, uid ->
            val group = fullCommunity(p["group_id"]?.toIntOrNull() ?: 0, uid)
            JSONObject().put("details", group.optJSONArray("details") ?: JSONArray()).put("extra_details", group.optJSONObject("extra_details") ?: JSONObject())
        },
        "photos.getAll" to { p, uid ->
            val owner = p["owner_id"]?.toIntOrNull()?.takeIf { it != 0 } ?: uid
            val photos = ownedPhotos(owner).reversed()
            val offset = p["offset"]?.toIntOrNull() ?: 0
            JSONObject().put("count", photos.size).put("items", JSONArray(photos.drop(offset).take(p["count"]?.toIntOrNull() ?: 20)))
        },
        "photos.getAlbums" to { p, uid ->
            val owner = p["owner_id"]?.toIntOrNull()?.takeIf { it != 0 } ?: uid
            val photos = ownedPhotos(owner)
            val albums = store.array("photo_albums").objects().filter { it.getInt("owner_id") == owner }.map { JSONObject(it.toString()) } +
                (if (p["need_system"] == "1") listOf(-6, -7, -15).map { JSONObject().put("id", it).put("owner_id", owner) } else emptyList())
            albums.forEach { album -> album.put("size", photos.count { it.optInt("album_id") == album.getInt("id") }) }
            JSONObject().put("count", albums.size).put("items", JSONArray(albums.filter { it.getInt("id") > 0 || it.getInt("size") > 0 }))
        },
        "photos.getNewTags" to { p, uid ->
            val ids = store.optJSONObject("photo_tags")?.optJSONArray(uid.toString())?.ints().orEmpty()
            val photos = store.array("profile_photos").objects().filter { it.getInt("id") in ids }
            JSONObject().put("count", photos.size).put("items", JSONArray(photos.drop(p["offset"]?.toIntOrNull() ?: 0).take(p["count"]?.toIntOrNull() ?: 20)))
        },
        "groups.getAddresses" to { p, _ ->
            val addresses = ownedItems("addresses", -(p["group_id"]?.toIntOrNull() ?: 0))
            JSONObject().put("count", addresses.size).put("items", JSONArray(addresses.take(p["count"]?.toIntOrNull() ?: 10)))
        },
        "groups.getEvents" to { p, uid ->
            val events = fullCommunity(p["group_id"]?.toIntOrNull() ?: 0, uid).optJSONObject("community_events")?.optJSONArray("items")?.objects().orEmpty()
            val offset = p["offset"]?.toIntOrNull() ?: 0
            JSONObject().put("count", events.size).put("items", JSONArray(events.drop(offset).take(p["count"]?.toIntOrNull() ?: 30)))
        },
        "messages.denyMessagesFromGroup" to { p, uid -> removeUserId("messages_allowed", uid, p["group_id"]?.toIntOrNull() ?: 0).let { 1 } },
        "groups.hideWarning" to { p, uid -> addUserId("hidden_warnings", uid, p["notification_id"]?.toIntOrNull()).let { 1 } },
        "execute.getFullProfile" to { p, uid -> fullProfile(p["user_id"]?.toIntOrNull()?.takeIf { it != 0 } ?: uid, uid) },
        "gifts.get" to { p, uid ->
            val gifts = store.optJSONObject("gifts")?.optJSONArray(p["user_id"] ?: uid.toString())?.objects().orEmpty()
            val offset = p["offset"]?.toIntOrNull() ?: 0
            val page = gifts.drop(offset).take(p["count"]?.toIntOrNull() ?: 100)
            JSONObject().put("count", gifts.size).put("items", JSONArray(page))
                .apply { if (p["extended"] == "1") put("profiles", users(page.map { it.getInt("from_id") }.filter { it > 0 }, "photo_100,can_see_gifts")) }
        },
        "gifts.delete" to { p, uid ->
            val gifts = store.optJSONObject("gifts")?.optJSONArray(uid.toString()) ?: JSONArray()
            val index = gifts.objects().indexOfFirst { it.getInt("id") == p["id"]?.toIntOrNull() }
            if (index >= 0) gifts.remove(index)
            if (index >= 0) 1 else 0
        },
        "account.ban" to { p, uid -> addUserId("blacklist", uid, p["owner_id"]?.toIntOrNull()).let { 1 } },
        "newsfeed.getBanned" to { p, uid ->
            val ids = userIds("newsfeed_banned", uid)
            JSONObject().put("profiles", JSONArray(store.getJSONArray("users").objects().filter { it.getInt("id") in ids }))
                .put("groups", JSONArray(store.getJSONArray("groups").objects().filter { -it.getInt("id") in ids }))
        },
        "newsfeed.deleteBan" to { p, uid ->
            p["user_ids"]?.split(',')?.forEach { removeUserId("newsfeed_banned", uid, it.toInt()) }
            p["group_ids"]?.split(',')?.forEach { removeUserId("newsfeed_banned", uid, -it.toInt()) }
            1
        },
        "account.unban" to { p, uid -> removeUserId("blacklist", uid, p["owner_id"]?.toIntOrNull() ?: 0).let { 1 } },
        "status.set" to { p, uid -> store.getJSONArray("users").objects().first { it.getInt("id") == uid }.put("status", p["text"].orEmpty()).let { 1 } },
        "newsfeed.getComments" to { _, uid ->
            // The user's posts that have comments, newest first, each with its last three comments.
            val posts = store.array("wall_posts").objects().filter { it.getInt("owner_id") == uid }.reversed().mapNotNull { post ->
                val top = store.array("comments").objects().filter { it.optInt("post_id") == post.getInt("id") && it.optInt("owner_id", uid) == uid && !it.has("thread_root") }
                if (top.isEmpty()) null else JSONObject().put("type", "post").put("source_id", uid).put("post_id", post.getInt("id")).put("text", post.optString("text"))
                    .put("comments", JSONObject().put("count", top.size).put("list", JSONArray(top.takeLast(3).map { commentJson(it, uid, 3) })))
            }
            JSONObject().put("items", JSONArray(posts)).put("profiles", JSONArray(store.getJSONArray("users").objects()))
        },
        "messages.getConversations" to { p, uid -> conversations(uid, p["count"]?.toIntOrNull() ?: 20) { true } },
        // Chats by peer: a community's group chat (peer 2000000000 + its chat_id) with its title.
        "messages.getConversationsById" to { p, _ ->
            JSONObject().put("items", JSONArray(p["peer_ids"].orEmpty().split(',').mapNotNull { it.toIntOrNull() }.map { peer ->
                JSONObject().put("peer", peer).apply { groupChat(peer)?.let { put("chat_settings", JSONObject().put("title", it.getString("title")).put("is_channel", it.optBoolean("is_channel"))) } }
            }))
        },
        // A chat's attachments of one type, newest first: of the seeded chat_history and the messages sent here.
        "messages.getHistoryAttachments" to { p, uid ->
            val peer = p["peer_id"]?.toIntOrNull() ?: 0
            val type = p["media_type"].orEmpty()
            val items = chatMessages(uid, peer).reversed().flatMap { message ->
                messageJson(message).getJSONArray("attachments").objects().filter { it.getString("type") == type }
                    .map { JSONObject().put("message_id", message.getInt("id")).put("attachment", it) }
            }
            JSONObject().put("items", JSONArray(items))
        },
        // A chat's messages, newest first, and messages by id, each with its senders' profiles.
        "messages.getHistory" to { p, uid -> messages(chatMessages(uid, p["peer_id"]?.toIntOrNull() ?: 0).reversed()) },
        "messages.getById" to { p, uid ->
            val ids = p["message_ids"].orEmpty().split(',').mapNotNull { it.toIntOrNull() }
            messages((store.array("chat_history").objects() + store.array("messages").objects()).filter { it.getInt("id") in ids && (it.getInt("from_id") == uid || it.getInt("peer_id") == uid) })
        },
        // A group chat's members, title, photo and invitations (chat_id: its peer less 2000000000); an
        // invited user keeps how many of the chat's last messages they may see (visible_messages_count).
        "messages.getConversationMembers" to { p, _ ->
            val members = (groupChat(p["peer_id"]?.toIntOrNull() ?: 0) ?: throw ApiError(917, "You don't have access to this chat")).optJSONArray("members")?.objects().orEmpty()
            JSONObject().put("items", JSONArray(members)).put("profiles", users(members.map { it.getInt("member_id") }, p["fields"]))
        },
        "messages.editChat" to { p, _ -> chatOf(p["chat_id"]).put("title", p["title"].orEmpty()).let { 1 } },
        "messages.addChatUser" to { p, _ ->
            chatOf(p["chat_id"]).getJSONArray("members").put(JSONObject().put("member_id", p["user_id"]?.toIntOrNull() ?: 0)
                .put("visible_messages_count", p["visible_messages_count"]?.toIntOrNull() ?: 0)).let { 1 }
        },
        "photos.getChatUploadServer" to { p, _ -> JSONObject().put("upload_url", "http://$host/upload?chat_id=${chatOf(p["chat_id"]).getInt("chat_id")}") },
        "messages.setChatPhoto" to { p, _ ->
            val token = p["file"].orEmpty()
            val chat = chatOf(storyUploads[token]?.get("chat_id"))
            uploads.remove(token) ?: throw ApiError(100, "One of the parameters specified was missing or invalid: file")
            JSONObject().put("chat", chat.put("photo_100", "http://$host/chats/${chat.getInt("chat_id")}.jpg"))
        },
        // The places of the store nearest the point first (by their coordinates' distance).
        "places.search" to { p, _ ->
            val lat = p["latitude"]?.toDoubleOrNull() ?: 0.0
            val long = p["longitude"]?.toDoubleOrNull() ?: 0.0
            JSONObject().put("items", JSONArray(store.array("places").objects().sortedBy { Math.hypot(it.getDouble("latitude") - lat, it.getDouble("longitude") - long) }))
        },
        "messages.getInviteLink" to { p, _ ->
            val chat = groupChat(p["peer_id"]?.toIntOrNull() ?: 0) ?: throw ApiError(917, "You don't have access to this chat")
            JSONObject().put("link", chat.getString("invite_link"))
        },
        "messages.searchConversations" to { p, uid ->
            val query = p["q"].orEmpty().lowercase()
            conversations(uid, p["count"]?.toIntOrNull() ?: 20) { user -> "${user.getString("first_name")} ${user.getString("last_name")}".lowercase().contains(query) }
        },
        "messages.sendVoipMessage" to { p, uid -> sendVoip(uid, p["peer_id"]?.toIntOrNull() ?: 0, JSONObject(p["message"] ?: "{}")); 1 },
        "docs.getMessagesUploadServer" to { _, _ -> JSONObject().put("upload_url", "http://$host/upload") },
        "docs.save" to { p, uid ->
            val docs = store.array("docs")
            val size = uploads[p["file"]]?.size ?: throw ApiError(100, "One of the parameters specified was missing or invalid: file")
            val doc = JSONObject().put("id", docs.length() + 1).put("owner_id", uid).put("size", size)
            docs.put(doc)
            JSONObject().put("type", "audio_message").put("audio_message", doc)
        },
        "messages.send" to { p, uid ->
            val messages = store.array("messages")
            messages.put(JSONObject().put("id", store.array("chat_history").length() + messages.length() + 1).put("from_id", uid).put("peer_id", p["peer_id"]?.toIntOrNull() ?: 0)
                .put("text", p["message"].orEmpty()).put("attachment", p["attachment"].orEmpty()).put("sticker_id", p["sticker_id"]?.toIntOrNull() ?: 0)
                .apply { if (p["lat"] != null) put("geo", JSONObject().put("lat", p["lat"]!!.toDouble()).put("long", p["long"]?.toDoubleOrNull() ?: 0.0)) })
            messages.length()
        },
        "search.getHashtags" to { p, _ -> hashtags(p["q"].orEmpty(), p["count"]?.toIntOrNull() ?: 10) },
        "account.getPrivacySettings" to { _, uid -> privacySettings(uid) },
        "account.setPrivacy" to { p, uid -> setPrivacy(uid, p["key"].orEmpty(), p["value"].orEmpty()).let { 1 } },
        "search.addRecents" to { p, uid -> p["id"]?.toIntOrNull()?.let { id -> removeUserId("search_recents", uid, id); addUserId("search_recents", uid, id) }.let { 1 } },
        "search.clearRecents" to { _, uid -> store.getOrMakeObject("search_recents").remove(uid.toString()).let { 1 } },
        "apps.getRecents" to { _, uid ->
            val apps = store.array("apps").objects().associateBy { it.getInt("id") }
            JSONObject().put("items", JSONArray(userIds("app_recents", uid).reversed().mapNotNull { apps[it] }))
        },
        "apps.getGameLeaderboard" to { p, uid ->
            val app = store.array("apps").objects().find { it.getInt("id") == p["app_id"]?.toIntOrNull() } ?: throw ApiError(100, "No such app")
            val lines = store.optJSONObject("game_leaderboards")?.optJSONArray(app.getInt("id").toString())?.objects().orEmpty().sortedByDescending { it.optInt("score") }
            JSONObject().put("app", app).put("items", JSONArray(lines)).put("user_score", lines.find { it.getInt("user_id") == uid }?.optInt("score") ?: 0)
                .put("profiles", users(lines.map { it.getInt("user_id") }, "photo_100"))
        },
        "apps.getGamesPage" to { _, uid ->
            val games = games()
            val installed = userIds("game_installed", uid)
            val requests = store.optJSONObject("game_requests")?.optJSONArray(uid.toString())?.objects().orEmpty()
            val feed = gameActivity(uid).take(3)
            JSONObject().put("requests", JSONArray(requests)).put("installed", JSONArray(games.filter { it.getInt("id") in installed }))
                .put("guest", JSONArray(games)).put("banners", JSONArray(games.filter { it.optBoolean("banner") })).put("feed", JSONArray(feed))
                .put("recommended", JSONArray(games.filter { it.getInt("id") !in installed }))
                .put("genres", JSONArray(store.array("game_genres").objects().map { genre ->
                    JSONObject(genre.toString()).put("apps", JSONArray(games.filter { it.optInt("genre_id") == genre.getInt("id") }.take(10)))
                }))
                .put("achievement", stickerPack(uid) { it.getInt("id") == store.optInt("game_achievement_pack") })
                .put("profiles", users((requests.map { it.getInt("from_id") } + feed.map { it.getInt("user_id") }).distinct(), "photo_100"))
                .put("apps", store.array("apps"))
        },
        "apps.getActivity" to { p, uid ->
            val all = gameActivity(uid)
            val page = all.drop(p["offset"]?.toIntOrNull() ?: 0).take(p["count"]?.toIntOrNull() ?: 20)
            JSONObject().put("count", all.size).put("items", JSONArray(page)).put("profiles", users(page.map { it.getInt("user_id") }.distinct(), "photo_100"))
                .put("apps", store.array("apps"))
        },
        "apps.getCatalog" to { p, uid ->
            val installed = userIds("game_installed", uid)
            val all = games().filter {
                when (p["filter"]) {
                    "installed" -> it.getInt("id") in installed
                    "recommended" -> it.getInt("id") !in installed
                    else -> it.optInt("genre_id") == p["genre_id"]?.toIntOrNull()
                }
            }
            JSONObject().put("count", all.size).put("items", JSONArray(all.drop(p["offset"]?.toIntOrNull() ?: 0).take(p["count"]?.toIntOrNull() ?: 20)))
        },
        "apps.clearRecents" to { _, uid -> store.getOrMakeObject("app_recents").remove(uid.toString()).let { 1 } },
        "execute.setSubscriptionStatus" to { p, uid ->
            val id = p["owner_id"]?.toIntOrNull() ?: 0
            if (id < 0) addUserId("group_members", uid, -id) else addUserId("friend_requests", id, uid)
            1
        },
        "money.getTransfer" to { p, _ ->
            store.array("money_transfers").objects().find { it.getInt("id") == p["transfer_id"]?.toIntOrNull() } ?: throw ApiError(100, "No such transfer")
        },
        "notifications.get" to { p, uid -> notifications(p, uid) },
        "notifications.markAsViewed" to { p, uid -> store.getOrMakeObject("notifications_viewed").put(uid.toString(), p["last_viewed"]?.toIntOrNull() ?: 0).let { 1 } },
        // A notification is hidden and restored by its id, the query its hide action carries.
        "notifications.hide" to { p, uid -> userNotifications(uid).find { it.getString("id") == p["query"] }?.put("hidden", true).let { 1 } },
        "notifications.restore" to { p, uid -> userNotifications(uid).find { it.getString("id") == p["query"] }?.remove("hidden").let { 1 } },
        // A group of the user's notifications (its "group" is the query): today's are those a day within the newest.
        "notifications.getGrouped" to { p, uid ->
            val all = userNotifications(uid).filter { it.optString("group") == p["query"] && !it.optBoolean("hidden") }.sortedByDescending { it.getInt("date") }
            val offset = p["before_time"]?.toIntOrNull() ?: ((all.firstOrNull()?.getInt("date") ?: 0) - 86400)
            val from = p["start_from"]?.toIntOrNull() ?: 0
            val page = all.drop(from).take(p["count"]?.toIntOrNull() ?: 30)
            JSONObject().put("items", JSONArray(page)).put("offset", offset).put("count", page.size)
                .apply { if (from + page.size < all.size) put("next_from", (from + page.size).toString()) }
        },
        // A community's notification settings: the store's sections, each switch on unless the user turned it off.
        "notifications.getGroupSettings" to { p, uid ->
            val values = store.getOrMakeObject("group_notification_values").optJSONObject("${uid}_${p["group_id"]}") ?: JSONObject()
            JSONArray(store.getJSONArray("group_notification_settings").objects().map { section ->
                JSONObject(section.toString()).apply { getJSONArray("items").objects().forEach { it.put("value", values.optBoolean(it.getInt("id").toString(), true)) } }
            })
        },
        "notifications.setGroupSettings" to { p, uid -> groupSettings(p, uid).let { 1 } },
        "notifications.addGroupSource" to { p, uid -> groupSettings(p, uid).also { addUserId("notification_sources", uid, p["group_id"]?.toIntOrNull()) }.let { 1 } },
        "notifications.deleteGroupSource" to { p, uid -> removeUserId("notification_sources", uid, p["group_id"]?.toIntOrNull() ?: 0).let { 1 } },
        "likes.add" to { p, uid -> like(p, uid, true) },
        "likes.delete" to { p, uid -> like(p, uid, false) },
        "newsfeed.addBan" to { _, _ -> 1 },
        "account.lookupContacts" to { p, _ ->
            val contacts = p["contacts"].orEmpty().split(',').toSet()
            val found = store.getJSONArray("users").objects().filter { it.optString(p["service"].orEmpty(), "") in contacts }
            JSONObject().put("found", users(found.map { it.getInt("id") }, p["fields"]))
        },
        "video.getAlbums" to { p, uid -> albums(p["owner_id"], uid).let { JSONObject().put("count", it.size).put("items", JSONArray(it)) } },
        "video.getAlbumsByVideo" to { p, uid -> JSONArray(albums(p["target_id"], uid).filter { videoName(p) in it.strings("videos") }.map { it.getInt("id") }) },
        "video.addToAlbum" to { p, uid -> inAlbums(p, uid) { name, videos -> if (name !in videos.strings()) videos.put(name) } },
        "video.removeFromAlbum" to { p, uid -> inAlbums(p, uid) { name, videos -> videos.strings().indexOf(name).let { if (it >= 0) videos.remove(it) } } },
        "photos.saveMessagesPhoto" to { p, uid -> savePhoto(p, uid, -3) },
        "photos.saveWallPhoto" to { p, uid -> savePhoto(p, p["group_id"]?.toIntOrNull()?.takeIf { it > 0 }?.let { -it } ?: uid, -14) },
        "polls.getBackgrounds" to { _, _ -> store.optJSONArray("poll_backgrounds") ?: JSONArray() },
        "polls.getPhotoUploadServer" to { _, _ -> JSONObject().put("upload_url", "http://$host/upload") },
        "polls.savePhoto" to { p, _ -> savePollPhoto(p) },
        "polls.getById" to { p, uid -> pollJson(findPoll(p), uid, 0) },
        "polls.create" to { p, uid -> savePoll(p, uid, null) },
        "polls.edit" to { p, uid -> savePoll(p, uid, findPoll(p)) },
        "execute.pollsAddVote" to { p, uid -> vote(p, uid, ids(p["answer_ids"]), "add_vote_result") },
        "execute.pollsDeleteVote" to { p, uid -> vote(p, uid, emptyList(), "delete_vote_result") },
        // A community's posts or products as action links, a page from start_from.
        "actionLinks.getAvailableItems" to { p, _ ->
            val owner = -(p["group_id"]?.toIntOrNull() ?: 0)
            val items = when (p["type"]) {
                "post" -> ownedItems("wall_posts", owner).map { actionLink("https://vk.com/wall${owner}_${it.getInt("id")}")!! }
                "product" -> ownedItems("market", owner).map { actionLink("https://vk.com/product${owner}_${it.getInt("id")}")!! }
                else -> throw ApiError(100, "One of the parameters specified was missing or invalid: type")
            }
            val from = p["start_from"]?.toIntOrNull() ?: 0
            val next = from + (p["count"]?.toIntOrNull() ?: 20)
            JSONObject().put("items", JSONArray(items.drop(from).take(next - from))).put("next_from", if (next < items.size) next.toString() else "")
        },
        "video.getActionButtonsOnboarding" to { _, _ -> JSONObject().put("items", store.array("action_buttons_onboarding")) },
        "actionLinks.checkUrl" to { p, _ -> actionLink(p["url"].orEmpty())?.let { JSONObject().put("valid", 1).put("action_link", it) } ?: JSONObject().put("valid", 0) },
    )

    /** The action link of an address of a user, a community, a post, a product or a poll here; null for any other. */
    private fun actionLink(url: String): JSONObject? {
        val match = Regex("https://vk\\.com/(id|club|wall|product|poll)(-?\\d+)(?:_(\\d+))?").matchEntire(url) ?: return null
        val (kind, first, second) = match.destructured
        fun owned(list: String) = ownedItems(list, first.toInt()).find { it.getInt("id") == second.toIntOrNull() }
        val (type, snippet) = when (kind) {
            "id" -> "user" to store.array("users").objects().find { it.getInt("id") == first.toInt() }?.let {
                JSONObject().put("title", "${it.getString("first_name")} ${it.getString("last_name")}").put("photo", it.optString("photo_100"))
            }
            "club" -> "group" to store.array("groups").objects().find { it.getInt("id") == first.toInt() }?.let {
                JSONObject().put("title", it.getString("name")).put("description", it.optString("status")).put("photo", it.optString("photo_50"))
            }
            "wall" -> "post" to owned("wall_posts")?.let { JSONObject().put("title", it.getString("text")).put("type_name", "Post") }
            "product" -> "product" to owned("market")?.let {
                JSONObject().put("title", it.getString("title")).put("description", "${it.getJSONObject("price").getInt("amount") / 100} ₽").put("photo", it.optString("thumb_photo"))
            }
            else -> "poll" to owned("polls")?.let { JSONObject().put("title", it.getString("question")).put("type_name", "Poll") }
        }
        return snippet?.let { JSONObject().put("type", type).put("url", url).put("snippet", it) }
    }

    init {
        server.createContext("/") { exchange ->
            val answer = try {
                if (exchange.requestURI.path == "/queue") longPoll(form(exchange.requestURI.rawQuery)) else answer(exchange)
            } catch (e: ApiError) {
                JSONObject().put("error", JSONObject().put("error_code", e.code).put("error_msg", e.message))
            }
            val bytes = answer.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        for ((path, dir) in listOf("/audio/" to "audio", "/s/" to "stickers")) server.createContext(path) { exchange ->
            val file = File(File(dataDir, dir), exchange.requestURI.path.removePrefix(path))
            synchronized(served) { served += exchange.requestURI.path }
            val bytes = if (file.isFile) file.readBytes() else null
            exchange.sendResponseHeaders(if (bytes != null) 200 else 404, bytes?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (bytes != null) it.write(bytes) }
        }
        server.executor = executor
        server.start()
    }

    /** The telemetry that the app has sent (the telemetry server's GET /stat/v1/ev?data=, base64url). */
    val telemetry = ArrayList<ByteArray>()

    /** The store's list of that name (push_devices, comments ...) as the app's writes left it. */
    private fun replaceStored(name: String, item: JSONObject, old: (JSONObject) -> Boolean) = synchronized(store) {
        val list = store.array(name)
        list.objects().indexOfFirst(old).let { if (it >= 0) list.remove(it) }
        list.put(item).let { 1 }
    }

    fun stored(name: String): List<JSONObject> = synchronized(store) { store.optJSONArray(name)?.objects().orEmpty() }

    /** A user's list of that name (friends, friend_requests, group_members ...) as the app's writes left it. */
    fun userList(name: String, uid: Int) = synchronized(store) { userIds(name, uid) }

    /** The analytics events that the app has sent. */
    val events: List<JSONObject> get() = synchronized(store) { store.optJSONArray("events")?.objects().orEmpty() }

    /** Changes a user's balance; the user's balance queue gets the event. */
    fun setBalance(userId: Int, balance: Long) = push("vkpaybalance_$userId",
        JSONObject().put("balance", balance.toString()).put("timestamp", (System.currentTimeMillis() / 1000).toString()))

    /** Changes one of a user's counters; the user's counters queue gets the event. */
    fun setCounter(userId: Int, type: String, count: Int) = push("accountcounters_$userId", JSONObject().put("type", type).put("count", count))

    /**
     * A call signal from one user to another, as the receiver's queue gets it: from the sender
     * (user_id), with a hash of its own (msg_hash) and, in an invite, the sender's name, photo and sex.
     */
    fun sendVoip(fromId: Int, toId: Int, message: JSONObject) = synchronized(store) {
        val signal = JSONObject(message.toString()).put("user_id", fromId).put("msg_hash", UUID.randomUUID().toString())
        if (signal.optString("type") == "invite") store.getJSONArray("users").objects().find { it.getInt("id") == fromId }?.let {
            signal.put("first_name", it.optString("first_name")).put("last_name", it.optString("last_name"))
                .put("photo_max", it.optString("photo_100")).put("sex", it.optInt("sex"))
        }
        voipSignals += JSONObject().put("to", toId).put("message", signal)
        push("voip_$toId", signal)
    }

    /** The call signals sent to a user, in order. */
    fun voipSignals(toId: Int) = synchronized(store) { voipSignals.filter { it.getInt("to") == toId }.map { it.getJSONObject("message") } }

    private fun push(queueId: String, data: JSONObject) = synchronized(store) {
        queue(queueId).events += JSONObject().put("type", queueId).put("data", data)
        (store as Object).notifyAll()
    }

    private fun queue(id: String) = queues.getOrPut(id) { Queue(id, "%08x".format(queues.size + 1)) }

    private fun subscribeQueues(code: String): JSONArray {
        val ids = Regex("queue_id:\"([^\"]+)\"").findAll(code).map { it.groupValues[1] }.toList()
        if (ids.isEmpty()) throw ApiError(12, "Unable to compile code")
        return JSONArray(ids.map { id ->
            subscriptions[id] = (subscriptions[id] ?: 0) + 1
            val queue = queue(id)
            val info = JSONObject().put("base_url", "http://$host/queue")
                .put("queues", JSONArray().put(JSONObject().put("key", queue.key).put("timestamp", queue.events.size)))
            JSONObject().put("queue_id", id).put("info", info)
        })
    }

    /** One long-poll answer for the queues whose keys (8 characters each) and ts are given. */
    private fun longPoll(p: Map<String, String>): Any = synchronized(store) {
        if (p["act"] == "a_release") return JSONObject().put("OK", 1)
        val keys = p["key"].orEmpty().chunked(8)
        val ts = p["ts"].orEmpty().split('_').map { it.toIntOrNull() ?: 0 }
        val watched = keys.map { key -> queues.values.find { it.key == key } }
        val deadline = System.currentTimeMillis() + (p["wait"]?.toLongOrNull() ?: 0) * 1000
        while (!closed && watched.indices.none { (watched[it]?.events?.size ?: 0) > ts.getOrElse(it) { 0 } }) {
            val left = deadline - System.currentTimeMillis()
            if (left <= 0) break
            (store as Object).wait(left)
        }
        val answers = watched.mapIndexed { i, queue ->
            if (queue == null) JSONObject().put("failed", 2) else {
                val from = ts.getOrElse(i) { 0 }.coerceIn(0, queue.events.size)
                JSONObject().put("ts", queue.events.size).put("events", JSONArray(queue.events.subList(from, queue.events.size)))
            }
        }
        if (answers.size == 1) answers[0] else JSONArray(answers)
    }

    private fun answer(exchange: HttpExchange): JSONObject {
        val path = exchange.requestURI.path
        if (path == "/upload") return upload(exchange)
        if (path == "/upload_video") return uploadVideo(exchange)
        if (path.startsWith("/1.1/")) return twitterIds(path, form(exchange.requestURI.rawQuery))
        if (path == "/stat/v1/ev") return synchronized(store) {
            telemetry += Base64.getUrlDecoder().decode(form(exchange.requestURI.rawQuery)["data"].orEmpty())
            JSONObject().put("response", 1)
        }
        val params = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.readBytes().decodeToString())
        if (path == "/token") {
            val user = store.getJSONArray("accounts").objects().find { it.getString("login") == params["username"] }
                ?: throw ApiError(5, "User authorization failed: no such user")
            val token = UUID.randomUUID().toString()
            synchronized(tokens) { tokens[token] = user.getInt("user_id") }
            return JSONObject().put("access_token", token).put("user_id", user.getInt("user_id")).put("exchange_token", UUID.randomUUID().toString())
                .put("audio_background_limit", user.optInt("audio_background_limit")).put("audio_background_unlimited", user.optBoolean("audio_background_unlimited"))
                .put("is_tester", user.optBoolean("is_tester")).put("can_send_gifts", user.optBoolean("can_send_gifts"))
                .put("needs_shopping_onboarding", store.optJSONObject("account_info")?.optJSONObject("${user.getInt("user_id")}")?.optString("shopping_onboarding_shown") != "1").put("photo", users(listOf(user.getInt("user_id")), "photo_100").optJSONObject(0)?.optString("photo_100"))
        }
        val method = path.removePrefix("/method/")
        synchronized(store) { lastParams[method] = params }
        val handler = methods[method] ?: throw ApiError(3, "Unknown method passed")
        val uid = synchronized(tokens) { tokens[params["access_token"]] } ?: throw ApiError(5, "User authorization failed")
        return synchronized(store) { JSONObject().put("response", handler(params, uid)) }
    }

    /** The messages between the user and peer: the seeded chat history and those sent here (numbered after it). */
    private fun chatMessages(uid: Int, peer: Int) = (store.array("chat_history").objects() + store.array("messages").objects())
        .filter { (it.getInt("from_id") == uid && it.getInt("peer_id") == peer) || (it.getInt("from_id") == peer && it.getInt("peer_id") == uid) }

    /** A message as the API gives it: its attachments (of the stored lists) and forwarded messages in full. */
    private fun messageJson(message: JSONObject): JSONObject = JSONObject(message.toString())
        .put("attachments", JSONArray(message.optString("attachment").split(',').mapNotNull { ref ->
            val type = attachmentLists.keys.find { ref.startsWith(it) } ?: return@mapNotNull null
            val (owner, id) = ref.removePrefix(type).split('_').map { it.toIntOrNull() }
            store.array(attachmentLists.getValue(type)).objects().find { it.getInt("owner_id") == owner && it.getInt("id") == id }?.let { JSONObject().put("type", type).put(type, it) }
        }))
        .put("fwd_messages", JSONArray(message.optJSONArray("fwd_messages")?.objects().orEmpty().map { messageJson(it) }))

    private val attachmentLists = mapOf("photo" to "profile_photos", "video" to "videos", "audio" to "audios", "doc" to "docs")

    private fun senders(message: JSONObject): List<Int> = listOf(message.getInt("from_id")) + message.optJSONArray("fwd_messages")?.objects().orEmpty().flatMap { senders(it) }

    private fun messages(list: List<JSONObject>) = JSONObject().put("items", JSONArray(list.map { messageJson(it) }))
        .put("profiles", users(list.flatMap { senders(it) }.distinct(), "photo_100"))

    private fun users(ids: List<Int>, fields: String?): JSONArray {
        val all = store.getJSONArray("users").objects().associateBy { it.getInt("id") }
        return JSONArray(ids.mapNotNull { all[it] }.map { user ->
            val wanted = fields.orEmpty().split(',').map { it.trim() }.toSet() + setOf("id", "first_name", "last_name")
            JSONObject().apply { user.keys().forEach { if (it in wanted) put(it, user.get(it)) } }
        })
    }

    /** A user with what the profile screen shows: the stored fields and the viewer's relations to the user. */
    private fun fullProfile(id: Int, uid: Int): JSONObject {
        val user = store.getJSONArray("users").objects().find { it.getInt("id") == id } ?: throw ApiError(113, "Invalid user id")
        val friends = id in userIds("friends", uid)
        val status = when {
            friends -> 3
            uid in userIds("friend_requests", id) -> 1
            id in userIds("friend_requests", uid) -> 2
            else -> 0
        }
        return JSONObject(user.toString()).put("friend_status", status).put("is_friend", if (friends) 1 else 0)
            .put("can_write_private_message", if (friends || id == uid) 1 else 0).put("can_send_friend_request", 1)
            .put("has_photo", if (user.has("photo_100")) 1 else 0)
            .put("blacklisted_by_me", if (id in userIds("blacklist", uid)) 1 else 0)
            .put("blacklisted", if (uid in userIds("blacklist", id)) 1 else 0).withContent(id, uid)
            .apply { if (store.array("stories").objects().any { it.getInt("owner_id") == id && it.optInt("is_expired") != 1 }) put("stories", storiesFeed(uid, id)) }
    }

    /** Copies an item to the user's; a track goes into the user's playlistId, or into none. */
    private fun copyToUser(list: String, owner: String?, id: String?, uid: Int, playlistId: Int? = null): Int {
        val items = store.array(list)
        val item = items.objects().find { "${it.getInt("owner_id")}" == owner && "${it.getInt("id")}" == id } ?: throw ApiError(100, "No such item")
        val newId = items.objects().maxOf { it.getInt("id") } + 1
        items.put(JSONObject(item.toString()).put("id", newId).put("owner_id", uid).apply { remove("playlist_id"); playlistId?.let { put("playlist_id", it) } })
        return newId
    }

    private fun findPlaylist(p: Map<String, String>) =
        store.array("playlists").objects().find { "${it.getInt("owner_id")}" == p["owner_id"] && "${it.getInt("id")}" == p["playlist_id"] } ?: throw ApiError(100, "No such playlist")

    /** A stored track, its address on this server (the store's tracks name the loopback's port 80). */
    private fun audioJson(audio: JSONObject) = JSONObject(audio.toString()).apply { put("url", getString("url").replace("http://127.0.0.1/", "http://$host/")) }

    private fun ownedItems(list: String, owner: Int) = store.array(list).objects().filter { it.getInt("owner_id") == owner }

    /** The owner's content: how much of each kind (counters) and the first items of each. */
    private fun JSONObject.withContent(owner: Int, uid: Int): JSONObject {
        val counters = JSONObject().put("photos", ownedPhotos(owner).size)
        for ((list, counter, first) in listOf(Triple("videos", "videos", 10), Triple("board_topics", "topics", 3), Triple("audios", "audios", 3),
                Triple("market", "market", 10), Triple("articles", "articles", 10), Triple("narratives", "narratives", 10))) {
            val items = ownedItems(list, owner)
            counters.put(counter, items.size)
            put(if (list == "board_topics") "topics" else list, JSONArray(items.take(first).map { if (list == "videos") videoJson(it, uid) else if (list == "audios") audioJson(it) else it }))
        }
        return put("counters", counters).put("playlists", JSONArray(ownedItems("playlists", owner)))
    }

    /**
     * A community as the user sees it: its stored fields, the user's membership and role, its
     * members (how many, the user's friends among them), whether it may write to the user; a
     * warning the user confirmed is left out.
     */
    private fun fullCommunity(id: Int, uid: Int): JSONObject {
        val group = store.getJSONArray("groups").objects().find { it.getInt("id") == id } ?: throw ApiError(100, "Invalid group id")
        val members = store.getJSONObject("group_members").keys().asSequence().map { it.toInt() }.filter { id in userIds("group_members", it) }.toList()
        val friends = userIds("friends", uid).filter { it in members }
        return JSONObject(group.toString()).put("member_status", if (uid in members) 1 else 0)
            .put("admin_level", store.getJSONObject("group_roles").optJSONObject(uid.toString())?.optInt(id.toString()) ?: 0)
            .put("members_count", members.size).put("friends_members", friends.size).put("members_preview", users(friends, "photo_100"))
            .put("is_messages_allowed", if (id in userIds("messages_allowed", uid)) 1 else 0).put("can_message", 1)
            .apply { optJSONObject("warning_notification")?.let { if (it.getInt("id") in userIds("hidden_warnings", uid)) remove("warning_notification") } }
            .withContent(-id, uid).apply {
                val addresses = ownedItems("addresses", -id)
                if (addresses.isNotEmpty()) put("main_address", addresses[0]).put("addresses_count", addresses.size)
                getJSONObject("counters").put("addresses", addresses.size).put("chats", optJSONObject("chats")?.optInt("count") ?: 0)
                    .put("events", optJSONObject("community_events")?.optInt("count") ?: 0)
            }
    }

    /**
     * stories.get: one owner's stories, or the user's feed: the user's own (even without stories), then
     * friends' and communities' with stories; the communities pinned in the feed's settings go into one
     * community_grouped_stories item, first after the user's or last (pin_to_end).
     */
    private fun storiesFeed(uid: Int, ownerId: Int?): JSONObject {
        val stories = store.array("stories").objects().filter { it.optInt("is_expired") != 1 }
        fun item(owner: Int) = JSONObject().put("type", "stories").put("owner_id", owner).put("stories", JSONArray(stories.filter { it.getInt("owner_id") == owner }.map { storyJson(it, uid) }))
        val settings = store.optJSONObject("stories_feed_settings")?.optJSONObject(uid.toString())
        val pinned = settings?.optJSONArray("pinned")?.ints().orEmpty().map { -it }
        val owners = if (ownerId != null) listOf(ownerId) else listOf(uid) + (userIds("friends", uid) + userIds("group_members", uid).map { -it })
            .filter { owner -> owner !in pinned && owner !in userIds("stories_banned", uid) && stories.any { it.getInt("owner_id") == owner } }
        val items = owners.map(::item).toMutableList()
        val grouped = pinned.filter { owner -> ownerId == null && stories.any { it.getInt("owner_id") == owner } }
        if (grouped.isNotEmpty()) {
            val item = JSONObject().put("type", "community_grouped_stories").put("grouped", JSONArray(grouped.map(::item)))
            if (settings?.optInt("pin_to_end") == 1) items += item else items.add(1, item)
        }
        val ids = owners + grouped
        return JSONObject().put("count", items.size).put("items", JSONArray(items))
            .put("profiles", users(ids.filter { it > 0 }, "photo_100"))
            .put("groups", JSONArray(store.getJSONArray("groups").objects().filter { -it.getInt("id") in ids }))
    }

    /** The questions asked to the story of owner_id and story_id. */
    private fun storyQuestions(p: Map<String, String>) = store.array("story_questions").objects()
        .filter { it.getInt("owner_id") == p["owner_id"]?.toIntOrNull() && it.getInt("story_id") == p["story_id"]?.toIntOrNull() }

    private fun questionAuthor(p: Map<String, String>) =
        storyQuestions(p).firstOrNull { it.getInt("id") == p["question_id"]?.toIntOrNull() }?.getInt("author_id") ?: throw ApiError(100, "No such question")

    /** The story as the user gets it: its poll stickers carry their polls (by poll_id) with the votes. */
    private fun storyJson(story: JSONObject, uid: Int): JSONObject {
        val copy = JSONObject(story.toString())
        copy.optJSONObject("clickable_stickers")?.optJSONArray("clickable_stickers")?.objects()?.filter { it.has("poll_id") }?.forEach { sticker ->
            sticker.put("poll", pollJson(findPoll(mapOf("owner_id" to "${story.getInt("owner_id")}", "poll_id" to sticker.getString("poll_id"))), uid, 0))
        }
        return copy
    }

    private fun friendsGet(p: Map<String, String>, uid: Int): JSONObject {
        val owner = p["user_id"]?.toIntOrNull() ?: uid
        val ids = store.getJSONObject("friends").optJSONArray(owner.toString())?.ints().orEmpty()
        val items: Any = if (p["fields"] != null) users(ids, p["fields"]) else JSONArray(ids)
        val answer = JSONObject().put("count", ids.size).put("items", items)
        if (p["need_lists"] == "1") answer.put("lists", store.getJSONObject("friend_lists").optJSONArray(owner.toString()) ?: JSONArray())
        return answer
    }

    /** A user's communities, a page of them (offset, count); their objects when extended. */
    /** The stickers of a user's list (sticker_favorites or sticker_recent), newest first. */
    private fun stickerList(list: String, uid: Int): JSONObject {
        val ids = store.optJSONObject(list)?.optJSONArray(uid.toString())?.ints().orEmpty()
        val stickers = store.getJSONArray("stickers").objects().associateBy { it.getInt("sticker_id") }
        return JSONObject().put("count", ids.size).put("items", JSONArray(ids.mapNotNull { stickers[it] }.map(::servedSticker)))
    }

    /** Every sticker pack of the store with its stickers; those the user has bought are marked purchased, the others' stickers unavailable. */
    private fun stickerPacks(uid: Int): JSONObject {
        val packs = store.getJSONArray("sticker_packs").objects().mapNotNull { pack -> stickerPack(uid) { it === pack } }
        return JSONObject().put("count", packs.size).put("items", JSONArray(packs))
    }

    /** The first pack that matches, as the user sees it: bought or not, with its stickers. */
    private fun stickerPack(uid: Int, match: (JSONObject) -> Boolean): JSONObject? {
        val pack = store.getJSONArray("sticker_packs").objects().find(match) ?: return null
        val purchased = pack.getInt("id") in userIds("sticker_purchases", uid)
        val stickers = store.getJSONArray("stickers").objects().filter { it.getInt("product_id") == pack.getInt("id") }
        return JSONObject(pack.toString()).put("purchased", purchased)
            .put("stickers", JSONArray(stickers.map { servedSticker(it).put("available", purchased) }))
    }

    private fun games() = store.array("apps").objects().filter { it.optString("type") == "html5_game" }

    /** The user's friends' events in games, the newest first. */
    private fun gameActivity(uid: Int) = store.array("game_activity").objects().filter { it.getInt("user_id") in userIds("friends", uid) }
        .sortedByDescending { it.getInt("date") }

    /** The ids the store keeps for each user under name (sticker_purchases, sticker_viewed). */
    private fun userIds(name: String, uid: Int) = store.optJSONObject(name)?.optJSONArray(uid.toString())?.ints().orEmpty()

    private fun JSONObject.getOrMakeObject(name: String): JSONObject = optJSONObject(name) ?: JSONObject().also { put(name, it) }

    /** Keeps the switches of the settings given (setting id to value) for the user and the community. */
    private fun groupSettings(p: Map<String, String>, uid: Int) {
        val values = store.getOrMakeObject("group_notification_values").getOrMakeObject("${uid}_${p["group_id"]}")
        JSONObject(p["settings"] ?: "{}").let { given -> given.keys().forEach { values.put(it, given.getBoolean(it)) } }
    }

    private fun userNotifications(uid: Int) = store.getOrMakeObject("notifications").optJSONArray(uid.toString())?.objects().orEmpty()

    /**
     * A page of the user's notifications (not hidden), newest first, from the offset start_from
     * (newer than start_time, where given); the first page leads with the friend requests row.
     * The unread ones are those after the time the user last viewed.
     */
    private fun notifications(p: Map<String, String>, uid: Int): JSONObject {
        val all = userNotifications(uid).filter { !it.optBoolean("hidden") && it.getInt("date") >= (p["start_time"]?.toIntOrNull() ?: 0) }
            .sortedByDescending { it.getInt("date") }
        val offset = p["start_from"]?.toIntOrNull() ?: 0
        val count = p["count"]?.toIntOrNull() ?: 30
        val viewed = store.getOrMakeObject("notifications_viewed").optInt(uid.toString())
        val answer = JSONObject().put("items", JSONArray(all.drop(offset).take(count))).put("last_viewed", viewed)
            .put("count", all.count { it.getInt("date") > viewed })
        if (offset + count < all.size) answer.put("next_from", (offset + count).toString())
        val requests = userIds("friend_requests", uid)
        if (offset == 0 && requests.isNotEmpty()) answer.put("friend_requests", JSONObject().put("count", requests.size).put("new_count", requests.size)
            .put("profile", users(listOf(requests.last()), "photo_100").getJSONObject(0)))
        return answer
    }

    /** What a screen name stands for: id<N>, club<N>, event<N>, app<N> or the screen_name of a user, community or app. */
    private fun resolveScreenName(name: String, uid: Int): JSONObject {
        fun id(vararg prefixes: String) = prefixes.firstNotNullOfOrNull { if (name.startsWith(it)) name.removePrefix(it).toIntOrNull() else null }
        fun find(list: String, vararg prefixes: String) =
            store.array(list).objects().find { it.getInt("id") == id(*prefixes) || it.optString("screen_name") == name }?.let { JSONObject(it.toString()) }
        find("users", "id")?.let { return JSONObject().put("type", "user").put("user", it.put("is_favorite", faved(uid, "Page:user_id=${it.getInt("id")}"))) }
        find("groups", "club", "public", "event")?.let { return JSONObject().put("type", "group").put("group", it.put("is_favorite", faved(uid, "Page:group_id=${it.getInt("id")}"))) }
        find("apps", "app")?.let { return JSONObject().put("type", "vk_app").put("app", it) }
        return JSONObject()
    }

    /**
     * The search: without a query, the user's recent searches (newest first) as one block; with one, the users,
     * communities and apps whose names hold it, a page (offset, limit) of them.
     */
    private fun findComment(p: Map<String, String>) = store.array("comments").objects().find { it.getInt("id") == p["comment_id"]?.toIntOrNull() }

    /** A stored comment as the API gives it: its text, likes, photos, sticker and, for a top comment, its first replies. */
    private fun commentJson(c: JSONObject, uid: Int, threadItems: Int): JSONObject {
        val likes = store.optJSONObject("likes")?.optJSONArray("comment${c.optString("owner_id")}_${c.getInt("id")}")?.ints().orEmpty()
        val photos = store.optJSONArray("photos")?.objects().orEmpty()
        val attached = c.optString("attachments").split(',').filter { it.startsWith("photo") }.mapNotNull { name ->
            photos.find { name.startsWith("photo${it.getInt("owner_id")}_${it.getInt("id")}") }?.let { JSONObject().put("type", "photo").put("photo", it) }
        } + listOfNotNull(c.optString("sticker_id").toIntOrNull()?.let { JSONObject().put("type", "sticker").put("sticker", JSONObject().put("sticker_id", it)) })
        val replies = store.array("comments").objects().filter { it.optInt("thread_root") == c.getInt("id") }
        return JSONObject().put("id", c.getInt("id")).put("from_id", c.getInt("from_id")).put("date", c.optLong("date")).put("text", c.optString("message"))
            .put("deleted", c.optBoolean("deleted")).put("post_id", c.optInt("post_id")).put("owner_id", c.optInt("owner_id"))
            .put("likes", JSONObject().put("count", likes.size).put("user_likes", if (uid in likes) 1 else 0))
            .put("can_delete", if (c.getInt("from_id") == uid) 1 else 0).put("attachments", JSONArray(attached))
            .apply { if (!c.has("thread_root")) put("thread", JSONObject().put("count", replies.size).put("items", JSONArray(replies.take(threadItems).map { commentJson(it, uid, 0) }))) }
    }

    private fun commentsAnswer(comments: List<JSONObject>, uid: Int, threadItems: Int = 0) = JSONObject()
        .put("items", JSONArray(comments.map { commentJson(it, uid, threadItems) })).put("profiles", JSONArray(store.getJSONArray("users").objects()))
        .put("groups", JSONArray(store.getJSONArray("groups").objects()))

    /**
     * A page of a post's comments, or of a comment's thread (comment_id): from offset, or the page
     * that holds start_comment_id; a thread without either gives its last page. real_offset says
     * where the page starts (from the newest, with sort=desc).
     */
    private fun getComments(p: Map<String, String>, uid: Int): JSONObject {
        val root = p["comment_id"]?.toIntOrNull()
        val all = store.array("comments").objects().filter { c ->
            c.optInt("owner_id") == p["owner_id"]?.toIntOrNull() && c.optInt("post_id") == p["post_id"]?.toIntOrNull() &&
                if (root != null) c.optInt("thread_root") == root else !c.has("thread_root")
        }
        val count = p["count"]?.toIntOrNull() ?: 20
        val start = all.indexOfFirst { it.getInt("id") == p["start_comment_id"]?.toIntOrNull() }
        val offset = p["offset"]?.toIntOrNull() ?: if (start >= 0) start / count * count else if (root != null) maxOf(0, all.size - count) else 0
        // sort=desc counts the offset from the newest; a page still comes oldest first.
        val page = if (p["sort"] == "desc") all.reversed().drop(offset).take(count).reversed() else all.drop(offset).take(count)
        return commentsAnswer(page, uid, p["thread_items_count"]?.toIntOrNull() ?: 0)
            .put("count", all.size).put("real_offset", offset)
    }

    /** The user's chats, newest first, whose users match; each with the users it is with. */
    private fun chatOf(chatId: String?) = groupChat(2000000000 + (chatId?.toIntOrNull() ?: 0)) ?: throw ApiError(917, "You don't have access to this chat")

    private fun groupChat(peer: Int) = store.getJSONArray("groups").objects().flatMap { it.optJSONObject("chats")?.optJSONArray("items")?.objects().orEmpty() }
        .find { peer > 2000000000 && it.optInt("chat_id") == peer - 2000000000 }

    private fun conversations(uid: Int, count: Int, match: (JSONObject) -> Boolean): JSONObject {
        val users = store.getJSONArray("users").objects().associateBy { it.getInt("id") }
        val chats = store.getJSONObject("conversations").optJSONArray(uid.toString())?.objects().orEmpty()
            .filter { chat -> users[chat.getInt("peer")]?.let(match) == true }.take(count)
        return JSONObject().put("count", chats.size).put("items", JSONArray(chats))
            .put("profiles", JSONArray(chats.mapNotNull { users[it.getInt("peer")] }))
    }

    /** The hashtags of the wall posts that start with the query, the most used first. */
    private fun hashtags(query: String, count: Int): JSONObject {
        val tags = store.array("wall_posts").objects().flatMap { Regex("#(\\w+)").findAll(it.optString("text")).map { tag -> tag.groupValues[1].lowercase() }.toList() }
        val found = tags.groupingBy { it }.eachCount().filterKeys { it.startsWith(query.lowercase()) }.entries
            .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key }).map { it.key }
        return JSONObject().put("count", found.size).put("items", JSONArray(found.take(count)))
    }

    /** Who may see a user's stories: the stories' privacy section, its one setting at the user's stored value ("all" until set). */
    private fun privacySettings(uid: Int): JSONObject {
        val value = privacy(uid, "stories") ?: "all"
        return JSONObject().put("sections", JSONArray().put(JSONObject().put("name", "stories").put("title", "Stories")))
            .put("settings", JSONArray().put(JSONObject().put("key", "stories").put("section", "stories").put("title", "Who can see my stories")
                .put("value", JSONObject().put("category", value))))
    }

    /** A user's privacy setting as account.setPrivacy stored it. */
    fun privacy(userId: Int, key: String): String? = synchronized(store) { store.optJSONObject("privacy")?.optJSONObject(userId.toString())?.optString(key)?.takeIf { it.isNotEmpty() } }

    fun setPrivacy(userId: Int, key: String, value: String) = synchronized(store) {
        val all = store.getOrMakeObject("privacy")
        (all.optJSONObject(userId.toString()) ?: JSONObject().also { all.put(userId.toString(), it) }).put(key, value)
    }

    private fun searchHints(p: Map<String, String>, uid: Int): JSONObject {
        val query = p["q"].orEmpty().lowercase()
        fun user(user: JSONObject) = JSONObject().put("type", "profile").put("profile", JSONObject(user.toString())
            .put("is_friend", if (user.getInt("id") in userIds("friends", uid)) 1 else 0)
            .put("can_write_private_message", if (user.getInt("id") in userIds("friends", uid)) 1 else 0))
        fun group(group: JSONObject) = JSONObject().put("type", "group").put("group", JSONObject(group.toString())
            .put("is_member", if (group.getInt("id") in userIds("group_members", uid)) 1 else 0).put("can_message", 1))
        val users = store.array("users").objects().filter { it.getInt("id") != uid }
        val groups = store.array("groups").objects()
        if (query.isEmpty()) {
            val recents = userIds("search_recents", uid).reversed().mapNotNull { id ->
                if (id > 0) users.find { it.getInt("id") == id }?.let(::user) else groups.find { it.getInt("id") == -id }?.let(::group)
            }
            val items = if (recents.isEmpty()) JSONArray() else JSONArray().put(JSONObject().put("type", "list").put("block_id", "search_all_recent").put("items", JSONArray(recents)))
            return JSONObject().put("count", items.length()).put("items", items)
        }
        val found = users.filter { "${it.optString("first_name")} ${it.optString("last_name")}".lowercase().contains(query) }.map(::user) +
            groups.filter { it.optString("name").lowercase().contains(query) }.map(::group) +
            store.array("apps").objects().filter { it.optString("title").lowercase().contains(query) }.map { JSONObject().put("type", "app").put("app", it) }
        val offset = p["offset"]?.toIntOrNull() ?: 0
        val limit = p["limit"]?.toIntOrNull() ?: 30
        return JSONObject().put("count", found.size).put("items", JSONArray(found.drop(offset).take(limit)))
    }

    /** An item with the users or communities of its owner_id, as extended=1 answers give them. */
    private fun extended(item: JSONObject): JSONObject {
        val ownerId = item.getInt("owner_id")
        val owners = store.array(if (ownerId > 0) "users" else "groups").objects().filter { it.getInt("id") == Math.abs(ownerId) }
        return JSONObject().put("items", JSONArray().put(item)).put(if (ownerId > 0) "profiles" else "groups", JSONArray(owners))
    }

    /** The user's bookmarks: kind (Page, Post, Article, Link) with the item's parameters. */
    private fun faveKey(kind: String, p: Map<String, String>) =
        kind + ":" + listOf("user_id", "group_id", "owner_id", "id", "article_id", "link").mapNotNull { name -> p[name]?.let { "$name=$it" } }.joinToString("&")

    private fun faved(uid: Int, key: String) = if (store.optJSONObject("fave")?.optJSONArray(uid.toString())?.strings().orEmpty().contains(key)) 1 else 0

    private fun fave(kind: String, p: Map<String, String>, uid: Int, add: Boolean): Int {
        val lists = store.getOrMakeObject("fave")
        val list = lists.optJSONArray(uid.toString()) ?: JSONArray().also { lists.put(uid.toString(), it) }
        val key = faveKey(kind, p)
        val index = list.strings().indexOf(key)
        if (add && index < 0) list.put(key)
        if (!add && index >= 0) list.remove(index)
        return 1
    }

    /** Removes id from the user's list under name; false when it wasn't there. */
    private fun removeUserId(name: String, uid: Int, id: Int): Boolean {
        val list = store.optJSONObject(name)?.optJSONArray(uid.toString()) ?: return false
        val index = list.ints().indexOf(id)
        if (index >= 0) list.remove(index)
        return index >= 0
    }

    /** Adds id to the user's list under name; false when it was there. */
    private fun addUserId(name: String, uid: Int, id: Int?): Boolean {
        if (id == null || id in userIds(name, uid)) return false
        val lists = store.optJSONObject(name) ?: JSONObject().also { store.put(name, it) }
        lists.put(uid.toString(), (lists.optJSONArray(uid.toString()) ?: JSONArray()).put(id))
        return true
    }

    /** A sticker whose files (images, animation) the stand-in serves at its own address. */
    private fun servedSticker(sticker: JSONObject) = JSONObject(sticker.toString()).apply {
        optJSONArray("images")?.objects()?.forEach { it.put("url", "http://$host" + it.getString("url")) }
        optString("animation_url", null)?.let { put("animation_url", "http://$host$it") }
    }

    /** Puts stickers first in the user's favourites, or takes them out. */
    private fun favoriteStickers(p: Map<String, String>, uid: Int, add: Boolean): Int {
        val lists = store.optJSONObject("sticker_favorites") ?: JSONObject().also { store.put("sticker_favorites", it) }
        val changed = ids(p["sticker_ids"])
        val kept = lists.optJSONArray(uid.toString())?.ints().orEmpty() - changed.toSet()
        lists.put(uid.toString(), JSONArray(if (add) changed + kept else kept))
        return 1
    }

    /**
     * The communities catalogue of owner: a section of its communities (with, for the viewer's own,
     * the invitations under a prominent badge of their count and the recent ones with a button that
     * clears them) and a section of its events; for ref shopping_center, one of the shops (the
     * communities with goods).
     */
    private fun catalogGroups(owner: Int, uid: Int, ref: String?): JSONObject {
        val groups = store.getJSONArray("groups").objects().associateBy { it.getInt("id") }
        val sections = JSONArray()
        if (ref == "shopping_center") {
            val shops = store.getJSONArray("market").objects().map { -it.getInt("owner_id") }.distinct()
            sections.put(JSONObject().put("id", "shops").put("title", "Shops").put("blocks", JSONArray().put(catalogBlock("shops", "", shops))))
        } else {
            val (events, communities) = userIds("group_members", owner).filter { it in groups }.partition { groups[it]!!.optString("type") == "event" }
            val blocks = JSONArray()
            val invites = if (owner == uid) userIds("group_invites", uid) else emptyList()
            if (invites.isNotEmpty()) blocks.put(catalogBlock("invites", "Invitations", invites).put("badge", JSONObject().put("type", "prominent").put("text", "${invites.size}")))
            val recents = if (owner == uid) userIds("group_recents", uid) else emptyList()
            if (recents.isNotEmpty()) blocks.put(catalogBlock("recents", "Recent", recents).put("buttons", JSONArray().put(JSONObject().put("action", "clear_recents").put("title", "Clear"))))
            sections.put(JSONObject().put("id", "communities").put("title", "Communities").put("blocks", blocks.put(catalogBlock("communities", "", communities))))
            if (events.isNotEmpty()) sections.put(JSONObject().put("id", "events").put("title", "Events").put("blocks", JSONArray().put(catalogBlock("events", "", events))))
        }
        val ids = sections.objects().flatMap { it.getJSONArray("blocks").objects() }.flatMap { it.getJSONArray("group_ids").ints() }.distinct()
        return JSONObject().put("catalog", JSONObject().put("default_section", sections.getJSONObject(0).getString("id")).put("sections", sections))
            .put("groups", JSONArray(ids.mapNotNull { groups[it] }))
    }

    private fun catalogBlock(id: String, title: String, groupIds: List<Int>) =
        JSONObject().put("id", id).put("data_type", "groups").put("layout", JSONObject().put("name", "list").put("title", title)).put("group_ids", JSONArray(groupIds))

    private fun groupsGet(p: Map<String, String>, uid: Int): JSONObject {
        val owner = p["user_id"]?.toIntOrNull() ?: uid
        // The filter enabled_notifications: the communities the user gets notifications from.
        // The role filters: the communities where the user's role (1 moderator, 2 editor, 3 administrator) is at least the one named.
        val levels = store.getJSONObject("group_roles").optJSONObject(owner.toString()) ?: JSONObject()
        val role = listOf("moderator", "editor", "admin").indexOf(p["filter"]) + 1
        val ids = if (p["filter"] == "enabled_notifications") userIds("notification_sources", owner)
            else if (role > 0) levels.keys().asSequence().filter { levels.getInt(it) >= role }.map { it.toInt() }.toList()
            else store.getJSONObject("group_members").optJSONArray(owner.toString())?.ints().orEmpty()
        val offset = p["offset"]?.toIntOrNull() ?: 0
        val page = ids.drop(offset).take(p["count"]?.toIntOrNull() ?: 1000)
        val groups = store.getJSONArray("groups").objects().associateBy { it.getInt("id") }
        val items: Any = if (p["extended"] == "1") JSONArray(page.mapNotNull { groups[it] }.map { JSONObject(it.toString()).put("can_post", if (levels.optInt(it.getInt("id").toString()) >= 2) 1 else 0).put("admin_level", levels.optInt(it.getInt("id").toString())) }) else JSONArray(page)
        return JSONObject().put("count", ids.size).put("items", items)
    }

    /** Keeps the file of a multipart upload and answers what saving it takes. */
    private fun upload(exchange: HttpExchange): JSONObject {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "")
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val part = body.split("--$boundary").find { "filename=" in it.substringBefore("\r\n\r\n") }
            ?: throw ApiError(100, "No file uploaded")
        val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val token = UUID.randomUUID().toString()
        synchronized(store) {
            uploads[token] = bytes
            exchange.requestURI.rawQuery?.let { storyUploads[token] = form(it) }
        }
        return JSONObject().put("server", 1).put("photo", token).put("file", token).put("hash", hash(token))
    }

    /** A video of the store, with the address its file goes to. */
    private fun saveVideo(p: Map<String, String>, uid: Int): JSONObject {
        val videos = store.optJSONArray("videos") ?: JSONArray().also { store.put("videos", it) }
        val id = videos.length() + 1
        val ownerId = p["group_id"]?.toIntOrNull()?.let { -it } ?: uid
        videos.put(JSONObject().put("id", id).put("owner_id", ownerId).put("title", p["name"].orEmpty()).put("is_private", p["is_private"] == "1"))
        return JSONObject().put("upload_url", "http://$host/upload_video?video_id=$id").put("video_id", id).put("owner_id", ownerId)
            .put("access_key", hash("video$id"))
    }

    /** Keeps the file of a video that video.save made; answers its size. */
    private fun uploadVideo(exchange: HttpExchange): JSONObject {
        val id = form(exchange.requestURI.rawQuery)["video_id"]?.toIntOrNull()
        val size = exchange.requestBody.readBytes().size
        synchronized(store) {
            val video = store.optJSONArray("videos")?.objects()?.find { it.getInt("id") == id } ?: return JSONObject().put("error", "no such video")
            video.put("size", size)
        }
        return JSONObject().put("size", size).put("video_id", id)
    }

    /** Twitter's API (its stand-in too): a Twitter user's friends' or followers' ids, count at most. */
    private fun twitterIds(path: String, p: Map<String, String>): JSONObject = synchronized(store) {
        val list = if (path.startsWith("/1.1/friends/")) "friends" else "followers"
        val ids = store.getJSONObject("twitter").optJSONObject(p["user_id"].orEmpty())?.optJSONArray(list)?.ints().orEmpty()
        return JSONObject().put("ids", JSONArray(ids.take(p["count"]?.toIntOrNull() ?: 5000)))
    }

    /** A video of the store, named owner_id + "_" + id. */
    private fun findVideo(name: String) = store.optJSONArray("videos")?.objects()?.find { "${it.getInt("owner_id")}_${it.getInt("id")}" == name }

    private fun videoName(p: Map<String, String>) = "${p["owner_id"]}_${p["video_id"] ?: p["item_id"]}"

    private fun video(p: Map<String, String>) = findVideo(videoName(p)) ?: throw ApiError(100, "One of the parameters specified was missing or invalid: video not found")

    /** The video as the user sees it: added by them or not, its likes. */
    private fun videoJson(video: JSONObject, uid: Int): JSONObject {
        val likes = video.optJSONArray("likes")?.ints().orEmpty()
        return JSONObject(video.toString()).apply { remove("likes"); remove("added_by") }
            .put("added", if (uid in video.optJSONArray("added_by")?.ints().orEmpty()) 1 else 0)
            .put("likes", JSONObject().put("count", likes.size).put("user_likes", if (uid in likes) 1 else 0))
    }

    /** Likes of a video are the video's; of anything else (a post, a comment), the store's by type, owner and item. */
    private fun like(p: Map<String, String>, uid: Int, add: Boolean): JSONObject {
        val likes = if (p["type"] in listOf(null, "video")) video(p).array("likes") else (store.optJSONObject("likes") ?: JSONObject().also { store.put("likes", it) }).array("${p["type"]}${p["owner_id"]}_${p["item_id"]}")
        val index = likes.ints().indexOf(uid)
        if (add && index < 0) likes.put(uid)
        if (!add && index >= 0) likes.remove(index)
        return JSONObject().put("likes", likes.length())
    }

    /** The video albums of the owner, else of the user. */
    private fun albums(ownerId: String?, uid: Int): List<JSONObject> {
        val owner = ownerId?.toIntOrNull() ?: uid
        return store.getJSONArray("video_albums").objects().filter { it.getInt("owner_id") == owner }
    }

    private fun inAlbums(p: Map<String, String>, uid: Int, change: (String, JSONArray) -> Unit): Int {
        val ids = ids(p["album_ids"])
        video(p)
        albums(p["target_id"], uid).filter { it.getInt("id") in ids }.forEach { change(videoName(p), it.getJSONArray("videos")) }
        return 1
    }

    private fun hash(token: String) = Integer.toHexString(token.hashCode())

    /** The owner's photos: those the data holds, then those uploaded. */
    private fun ownedPhotos(owner: Int) = (store.array("profile_photos").objects() + store.array("photos").objects()).filter { it.getInt("owner_id") == owner }

    /** A photo of the store made of an upload, in the owner's album; a PNG keeps its size. */
    private fun savePhoto(p: Map<String, String>, ownerId: Int, albumId: Int): JSONArray {
        val photos = store.optJSONArray("photos") ?: JSONArray().also { store.put("photos", it) }
        val id = photos.length() + 1
        val photo = JSONObject().put("id", id).put("owner_id", ownerId).put("album_id", albumId)
            .put("access_key", hash("key$id")).put("sizes", JSONArray().put(uploadedSize(p, "photos/$id.jpg")))
        photos.put(photo)
        return JSONArray().put(photo)
    }

    /** The size of an upload (server, photo, hash) that is being saved at path; a PNG keeps its size. */
    private fun uploadedSize(p: Map<String, String>, path: String): JSONObject {
        val token = p["photo"].orEmpty()
        val bytes = uploads.remove(token)?.takeIf { p["hash"] == hash(token) } ?: throw ApiError(121, "Invalid hash")
        val png = bytes.size > 24 && bytes[1] == 'P'.code.toByte()
        fun int(at: Int) = (0 until 4).fold(0) { acc, i -> acc shl 8 or (bytes[at + i].toInt() and 0xff) }
        return JSONObject().put("type", "x").put("url", "http://$host/$path")
            .put("width", if (png) int(16) else 0).put("height", if (png) int(20) else 0)
    }

    /** A poll background made of an upload. */
    private fun savePollPhoto(p: Map<String, String>): JSONObject {
        val photos = store.optJSONArray("poll_photos") ?: JSONArray().also { store.put("poll_photos", it) }
        val id = photos.length() + 1
        val background = JSONObject().put("type", "photo").put("id", id).put("color", "4A76A8")
            .put("images", JSONArray().put(uploadedSize(p, "poll_photos/$id.jpg")))
        photos.put(background)
        return background
    }

    private fun findPoll(p: Map<String, String>) =
        store.getJSONArray("polls").objects().find { it.getInt("id") == p["poll_id"]?.toInt() && it.getInt("owner_id") == p["owner_id"]?.toInt() }
            ?: throw ApiError(100, "One of the parameters specified was missing or invalid: poll_id")

    /** Creates a poll (poll null) or edits it: question, kind, end and answers added, renamed or deleted. */
    private fun savePoll(p: Map<String, String>, uid: Int, existing: JSONObject?): JSONObject {
        val endDate = p["end_date"]?.toLongOrNull() ?: 0L
        if (endDate != 0L && endDate <= System.currentTimeMillis() / 1000) {
            throw ApiError(100, "One of the parameters specified was missing or invalid: end_date should be greater than current time")
        }
        val polls = store.getJSONArray("polls")
        val poll = existing ?: JSONObject().put("id", polls.length() + 100).put("owner_id", p["owner_id"]?.toInt() ?: uid)
            .put("anonymous", p["is_anonymous"] == "1").put("multiple", p["is_multiple"] == "1").put("closed", false)
            .put("is_board", false).put("answers", JSONArray()).put("votes", JSONObject()).also { polls.put(it) }
        poll.put("question", p["question"].orEmpty()).put("end_date", endDate)
        val backgroundId = p["background_id"]?.toIntOrNull() ?: 0
        val photoId = p["photo_id"]?.toIntOrNull() ?: 0
        val background = if (photoId > 0) store.optJSONArray("poll_photos")?.objects()?.find { it.getInt("id") == photoId }
            else store.optJSONArray("poll_backgrounds")?.objects()?.find { it.getInt("id") == backgroundId }
        if (background != null) poll.put("background", background) else poll.remove("background")
        val answers = poll.getJSONArray("answers")
        val edits = JSONObject(p["edit_answers"] ?: "{}")
        val deleted = JSONArray(p["delete_answers"] ?: "[]").ints()
        val kept = answers.objects().filter { it.getInt("id") !in deleted }.onEach { edits.optString(it.getInt("id").toString(), null)?.let { text -> it.put("text", text) } }
        val nextId = (kept.maxOfOrNull { it.getInt("id") } ?: poll.getInt("id") * 10) + 1
        val added = JSONArray(p["add_answers"] ?: "[]").let { a -> (0 until a.length()).map { JSONObject().put("id", nextId + it).put("text", a.getString(it)) } }
        poll.put("answers", JSONArray(kept + added))
        return pollJson(poll, uid, 0)
    }

    /** Records the user's vote (answers) or takes it back (none); refused where there is nothing to change. */
    private fun vote(p: Map<String, String>, uid: Int, answers: List<Int>, resultKey: String): JSONObject {
        val poll = findPoll(p)
        val votes = poll.getJSONObject("votes")
        val voted = votes.has(uid.toString())
        val changed = if (answers.isEmpty()) voted else !voted
        if (changed) {
            if (answers.isEmpty()) votes.remove(uid.toString()) else votes.put(uid.toString(), JSONArray(answers))
        }
        return JSONObject().put("poll", pollJson(poll, uid, p["friends_count"]?.toIntOrNull() ?: 0)).put(resultKey, if (changed) 1 else 0)
    }

    /** The poll as the API gives it to the user: votes and shares of each answer, the user's answers, voting friends. */
    private fun pollJson(poll: JSONObject, uid: Int, friendsCount: Int): JSONObject {
        val votes = poll.getJSONObject("votes")
        val byUser = votes.keys().asSequence().associate { it.toInt() to votes.getJSONArray(it).ints() }
        val total = byUser.size
        val answers = poll.getJSONArray("answers").objects().map { answer ->
            val count = byUser.values.count { answer.getInt("id") in it }
            JSONObject(answer.toString()).put("votes", count).put("rate", if (total == 0) 0.0 else 100.0 * count / total)
        }
        val friends = store.getJSONObject("friends").optJSONArray(uid.toString())?.ints().orEmpty().filter { it in byUser }.take(friendsCount)
        return JSONObject(poll.toString()).apply { remove("votes") }.put("answers", JSONArray(answers)).put("votes", total)
            .put("answer_ids", JSONArray(byUser[uid].orEmpty())).put("can_vote", true).put("friends", users(friends, "photo_50"))
    }

    private fun ids(list: String?) = list.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.ints() = (0 until length()).map { getInt(it) }

    private fun JSONArray.strings() = (0 until length()).map { getString(it) }

    private fun JSONObject.strings(key: String) = getJSONArray(key).strings()

    private fun JSONObject.array(key: String) = optJSONArray(key) ?: JSONArray().also { put(key, it) }

    override fun close() {
        synchronized(store) {
            closed = true
            (store as Object).notifyAll()
        }
        server.stop(0)
        executor.shutdownNow()
    }

    private class ApiError(val code: Int, message: String) : Exception(message)
}
