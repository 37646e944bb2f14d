/*
 * Checks the attachment models: reading them from API JSON, the attachment strings their toString
 * gives, writing them back with toJson, and rebuilding each one with its Serializer creator from a
 * Parcel. roundTrip writes a model into a new Parcel, rewinds it and reads it back with the
 * model's CREATOR, so each test can compare the copy with the source or read fields from it. The
 * two upload tests run against the server from StandIns.start and turn a pending photo or video
 * into a stored one with createUploadTask().upload(). They close the server in finally, so it is
 * closed even when an assertion fails.
 */
package com.dalsaza.lite.attachments

import android.os.Parcel
import com.dalsaza.lite.StandIns
import com.vk.cameraui.entities.StoryMediaData
import com.vk.core.serialize.Serializer
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.stories.util.CameraVideoEncoder
import com.vk.dto.music.Playlist
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryOwner
import com.vk.dto.user.UserProfile
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.newsfeed.entries.PromoPost
import com.vk.dto.common.NotificationImage
import com.vk.dto.common.Image
import com.vk.dto.attachments.SnippetAttachment
import com.vk.dto.common.data.ApiApplication
import org.json.JSONArray
import android.util.SparseArray
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AttachmentsTest {
    /**
     * Two sizes, m at 130 wide and x at 604 wide, so the tests can tell which one a model picks.
     */
    private val photoJson = """{"photo":{"id":5,"owner_id":1,"album_id":-3,"access_key":"k9","text":"Sea",
        "sizes":[{"type":"m","url":"http://127.0.0.1/m.jpg","width":130,"height":98},{"type":"x","url":"http://127.0.0.1/x.jpg","width":604,"height":453}]}}"""

    /**
     * The creator must belong to the same model as the item, because it reads the fields back in
     * the order writeToParcel wrote them.
     */
    private fun <T : Serializer.StreamParcelable> roundTrip(item: T, creator: Serializer.Creator<T>): T {
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data; without rewinding, createFromParcel
        // would start reading past what was written.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    @Test
    fun modelsReadApiJsonAndGiveTheirAttachmentStrings() {
        val photo = PhotoAttachment.fromJson(JSONObject(photoJson))!!
        // The string is the type followed by owner_id, id and access_key joined by underscores:
        // photo + 1 + _5 + _k9; the url below leaves the key out.
        assertEquals("photo1_5_k9", photo.toString())
        // thumbUrl is expected to be the 604-wide x size, not the 130-wide m size.
        assertEquals("http://127.0.0.1/x.jpg", photo.thumbUrl)
        assertEquals("https://vk.com/photo1_5", photo.url)
        assertEquals("Photo", photo.typeName)
        assertEquals(5, photo.toJson().getJSONObject("photo").getInt("id"))
        // A draft without its photo object reads as no attachment.
        assertEquals(null, PhotoAttachment.fromJson(JSONObject("""{"id":5}""")))
        val audio = AudioAttachment.fromJson(JSONObject("""{"track":{"id":3,"owner_id":2,"access_key":"a1","artist":"Band","title":"Song"}}"""))
        assertEquals("audio2_3_a1", audio.toString())
        assertEquals("Song", audio.toJson().getJSONObject("track").getString("title"))
        val poll = PollAttachment.fromJson(JSONObject("""{"poll":{"id":7,"owner_id":-5,"question":"Where?","anonymous":true}}"""))!!
        // A negative owner_id keeps its sign in the string: owner -5 and id 7 give poll-5_7.
        assertEquals("poll-5_7", poll.toString())
        assertTrue(poll.isAnonymous)
        assertEquals("Where?", poll.toJson().getJSONObject("poll").getString("question"))
    }

    @Test
    fun modelsSurviveASerializerRoundTrip() {
        val photo = PhotoAttachment.fromJson(JSONObject(photoJson))!!
        val photoBack = roundTrip(photo, PhotoAttachment.CREATOR)
        assertEquals(photo, photoBack)
        assertEquals(photo.toString(), photoBack.toString())
        // This track has no access_key, unlike the one above, and the copy must still be equal.
        val audio = AudioAttachment.fromJson(JSONObject("""{"track":{"id":3,"owner_id":2,"artist":"Band","title":"Song"}}"""))
        val audioBack = roundTrip(audio, AudioAttachment.CREATOR)
        assertEquals(audio, audioBack)
        assertEquals("Band", audioBack.track.artist)
        val playlist = AudioPlaylistAttachment(Playlist(JSONObject("""{"id":4,"owner_id":2,"access_key":"p1",
            "thumbs":[{"photo_68":"http://127.0.0.1/68.jpg","photo_300":"http://127.0.0.1/300.jpg"}]}""")))
        val playlistBack = roundTrip(playlist, AudioPlaylistAttachment.CREATOR)
        // The playlist string keeps its access key p1, and imageUrl is expected to be the
        // photo_300 thumb rather than photo_68.
        assertEquals(listOf("audio_playlist2_4_p1", "http://127.0.0.1/300.jpg"), listOf(playlistBack.toString(), playlistBack.imageUrl))
        // The owner is passed beside the JSON, and its name must come back from the copy.
        val narrative = NarrativeAttachment.fromJson(JSONObject("""{"id":8,"owner_id":-5,"title":"Summer"}"""), Owner(-5, "Chess club", null))
        val narrativeBack = roundTrip(narrative, NarrativeAttachment.CREATOR)
        assertEquals(narrative, narrativeBack)
        assertEquals(listOf("narrative-5_8", "Chess club"), listOf(narrativeBack.toString(), narrativeBack.narrative.owner!!.getName()))
        val podcast = PodcastAttachment.fromJson(JSONObject("""{"id":6,"owner_id":-5,"title":"Openings","podcast_info":{"is_favorite":true,
            "cover":{"sizes":[{"url":"http://127.0.0.1/c96.jpg","width":96,"height":96}]}}}"""), SparseArray<Owner>().apply { put(-5, Owner(-5, "Chess club", null)) })!!
        val podcastBack = roundTrip(podcast, PodcastAttachment.CREATOR)
        assertEquals(listOf("podcast-5_6", -5, true, "http://127.0.0.1/c96.jpg"),
            listOf(podcastBack.toString(), podcastBack.getOwnerId(), podcastBack.isFavorite(), podcastBack.getImageUrl()))
        val snippet = VideoSnippetAttachment.parse(JSONObject("""{"video":{"id":9,"owner_id":-5,"title":"Ad"},"title":"Shop",
            "link_url":"https://shop.example/x","button":"Open","track_code":"t1"}"""))
        val snippetBack = roundTrip(snippet, VideoSnippetAttachment.CREATOR)
        // The string comes from the nested video, while domain is the host part of link_url.
        assertEquals(listOf("video-5_9", "shop.example", "Open", "https://shop.example/x"),
            listOf(snippetBack.toString(), snippetBack.domain, snippetBack.buttonText, snippetBack.link!!.url))
        // The nested video is flagged as a snippet, and the flag must come back from the copy.
        assertTrue(snippetBack.video.isSnippet)
        val image = NotificationImage.fromJson(JSONArray("""[{"url":"http://127.0.0.1/w400.jpg","width":400,"height":200},
            {"url":"http://127.0.0.1/w800.jpg","width":800,"height":400},{"url":"http://127.0.0.1/s200.jpg","width":200,"height":200}]"""))
        // Of the images 400, 800 and 200 wide, the 400-wide one is expected as the mini app's
        // image, and the string is built from the app id 51.
        val app = roundTrip(MiniAppAttachment(ApiApplication(51, "Game"), "Game", "Play", "A game", image), MiniAppAttachment.CREATOR)
        assertEquals(listOf("https://vk.com/app51", "http://127.0.0.1/w400.jpg"), listOf(app.toString(), app.getImageUrl()))
        val gif = DocumentAttachment.fromJson(JSONObject("""{"doc":{"id":11,"owner_id":2,"title":"cat.gif","ext":"gif","size":900,"type":3,
            "url":"http://127.0.0.1/cat.gif","preview":{"photo":{"sizes":[{"src":"http://127.0.0.1/cat.jpg","width":320,"height":240,"type":"x"}]},
            "video":{"src":"http://127.0.0.1/cat.mp4","width":320,"height":240}}}}"""))
        val gifBack = roundTrip(gif, DocumentAttachment.CREATOR)
        assertEquals(listOf("doc2_11", "https://vk.com/doc2_11", "http://127.0.0.1/cat.jpg"),
            listOf(gifBack.toString(), gifBack.link, gifBack.previewImage!!.getSizes()[0].getUrl()))
        // type 3 with ext gif must read as a GIF whose preview video plays looped, and toJson must
        // write type 3 back.
        assertTrue(gifBack.isGif && gifBack.autoPlay!!.video.looped)
        assertEquals(3, gifBack.toJson().getJSONObject("doc").getInt("type"))
        // The three waveform bytes must come back unchanged and in order.
        val voice = AudioMessageAttachment("http://127.0.0.1/v.ogg", null, 7, byteArrayOf(1, 5, 9), null, "ogg", 3000, 2, 12, "voice.ogg")
        val voiceBack = roundTrip(voice, AudioMessageAttachment.CREATOR)
        assertEquals(listOf("voice.ogg", "ogg", 7, listOf<Byte>(1, 5, 9)), listOf(voiceBack.title, voiceBack.extension, voiceBack.duration, voiceBack.waveform!!.toList()))
        val post = PostAttachment(PromoPost(Post(JSONObject("""{"id":21,"owner_id":-5,"text":"Join [club5|Chess club] today","post_type":"post"}"""),
            Owner(-5, "Chess club", null))))
        val postBack = roundTrip(post, PostAttachment.CREATOR)
        // The [club5|Chess club] mention is reduced to its label in text, and wrapping the post in
        // PromoPost makes isAd true.
        assertEquals(listOf("wall-5_21", "Join Chess club today", true, -5), listOf(postBack.toString(), postBack.text, postBack.isAd, postBack.fromId))
        // The first Image becomes photo and the second becomes getImage(), and each keeps its URL
        // in the copy.
        val link = roundTrip(SnippetAttachment("https://shop.example/x", "Shop", Image.parse(JSONArray("""[{"url":"http://127.0.0.1/p.jpg","width":130}]""")),
            Image.parse(JSONArray("""[{"url":"http://127.0.0.1/i.jpg","width":604}]"""))), SnippetAttachment.CREATOR)
        assertEquals(listOf("Shop", "http://127.0.0.1/p.jpg", "http://127.0.0.1/i.jpg"),
            listOf(link.title, link.photo!!.getSizes()[0].getUrl(), link.getImage()!!.getSizes()[0].getUrl()))
        // Only the ids and the owner's name are set, and those are what the test checks.
        val story = roundTrip(StoryAttachment(StoryEntry().apply { id = 31; ownerId = 2 }, StoryOwner(UserProfile().apply { uid = 2; fullName = "Boris Ivanov" })),
            StoryAttachment.CREATOR)
        assertEquals(listOf(31, 2, "Boris Ivanov"), listOf(story.entry.id, story.entry.ownerId, story.owner!!.userProfile.fullName))
        // This constructor takes the poll object itself, without the poll wrapper that fromJson
        // reads above.
        val poll = PollAttachment(JSONObject("""{"id":7,"owner_id":-5,"question":"Where?"}"""))
        assertEquals(poll.toString(), roundTrip(poll, PollAttachment.CREATOR).toString())
        // The message ids keep their given order, 3, 1, 2, and are not sorted.
        assertEquals(listOf(3, 1, 2), roundTrip(FwdMessagesAttachment(listOf(3, 1, 2)), FwdMessagesAttachment.CREATOR).messageIds)
        val chronicle = roundTrip(ChronicleAttachment(640, 480, "Anna", "Text", "http://127.0.0.1/c.jpg", "Trip", "c7", ""), ChronicleAttachment.CREATOR)
        // displayName comes from the sixth argument, and imageUrl and photoUrl are expected as
        // shown.
        assertEquals(listOf("Trip", "B|7|c7", "http://127.0.0.1/c.jpg"), listOf(chronicle.displayName, chronicle.imageUrl, chronicle.photoUrl))
        val pending = PendingPhotoAttachment("file:///sdcard/a.jpg")
        val pendingBack = roundTrip(pending, PendingPhotoAttachment.CREATOR)
        assertEquals(pending, pendingBack)
        // Besides being equal, the copy must keep the same uploadId.
        assertEquals(pending.uploadId, pendingBack.uploadId)
        val clip = File("/sdcard/clip.mp4")
        val encoding = CameraVideoEncoder.Parameters(clip).setMuted(true).setSize(720, 1280).setOverlay(File("/sdcard/song.mp3"), 500, 4500)
        val storyBack = roundTrip(PendingStoryAttachment(StoryMediaData(clip, encoding, "Sea"), CommonUploadParams(), StoryUploadParams()), PendingStoryAttachment.CREATOR)
        val params = storyBack.videoParameters!!
        // Expected: duration 4000, the span from the overlay's 500 to 4500, and maxSize 1280, the
        // larger side of 720 by 1280; the caption and the mute flag come back unchanged.
        assertEquals(listOf(clip, "Sea", true, 1280, 4000), listOf(storyBack.file, storyBack.caption, params.isMuted, params.maxSize, params.duration))
    }

    @Test
    fun pendingPhotoUploadsThroughTheApiAndBecomesAPhoto() {
        val server = StandIns.start()
        try {
            val png = File(RuntimeEnvironment.getApplication().filesDir, "shot.png")
            val header = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 2, 0, 0, 0, 1, -128)
            png.writeBytes(header + ByteArray(100))
            val photo = PendingPhotoAttachment("file://${png.absolutePath}").createUploadTask().upload()
            // The owner is the signed-in user, uid 1.
            assertEquals(1, photo.ownerId)
            val size = photo.image.getLargestSize()!!
            // The largest size the server reports back for the stored photo must be 512 by 384.
            assertEquals(512 to 384, size.width to size.height)
            // The string starts with the owner and the new photo id, and the part after the last
            // underscore is not checked.
            assertTrue(photo.toString().startsWith("photo1_${photo.photoId}_"))
        } finally {
            server.close()
        }
    }

    @Test
    fun pendingVideoUploadsThroughTheApiAndBecomesAVideo() {
        val server = StandIns.start()
        try {
            // 2048 zero bytes are enough for this upload, and the content is not checked.
            val file = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
            val pending = PendingVideoAttachment.fromJson(JSONObject("""{"video":{"title":"Clip","file_path":"${file.absolutePath}"}}"""))
            // The pending video must come through a round trip unchanged, compared by its string,
            // before it is uploaded.
            assertEquals(pending.toString(), roundTrip(pending, PendingVideoAttachment.CREATOR).toString())
            val video = pending.createUploadTask().upload()
            assertEquals("Clip", video.video.title)
            // The string of the uploaded video starts with the signed-in owner 1 and the id the
            // server gave it.
            assertTrue(video.toString().startsWith("video1_${video.video.videoId}_"))
        } finally {
            server.close()
        }
    }
}
