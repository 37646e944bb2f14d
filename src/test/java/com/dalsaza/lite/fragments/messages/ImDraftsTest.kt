/*
 * Checks drafts in two ways. Through the chat screen, text typed in chat 2 must survive destroying
 * that activity and must not appear in chat 3. Directly on ImDraftsHelper for peer 5, saveDraft
 * and loadDraft must round-trip a story attachment and reply profiles. loadDraft gives a draft
 * back once and null after that, and saveDraft refuses an empty draft by returning false.
 */
package com.dalsaza.lite.fragments.messages

import android.widget.EditText
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.attachments.StoryAttachment
import com.dalsaza.lite.fragments.messages.chat.vc.ImDraftsHelper
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.user.UserProfile
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.ui.bridges.ImBridgeProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImDraftsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The chat with the user, opened as the friends bridge opens it. */
    private fun openChat(peer: Int) = run {
        // Returns the activity controller rather than the activity, so the test can drive the chat
        // through pause, stop and destroy.
        ImBridgeProvider.get().launcher().openChat(app, peer)
        Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    @Test
    fun aChatKeepsItsUnsentTextUntilItOpensAgain() {
        // use closes the server even when an assertion fails.
        StandIns.start().use {
            val chat = openChat(2)
            chat.get().findViewById<android.view.View>(android.R.id.content).find<EditText>()!!.setText("See you at nine")
            // The chat is run through pause, stop and destroy before the next opens, and the text
            // must still come back afterwards.
            chat.pause().stop().destroy()
            // Chat 3, opened in between, starts empty, so the kept text belongs to peer 2 only.
            assertEquals("", openChat(3).get().findViewById<android.view.View>(android.R.id.content).find<EditText>()!!.text.toString())
            assertEquals("See you at nine", openChat(2).get().findViewById<android.view.View>(android.R.id.content).find<EditText>()!!.text.toString())
        }
    }

    @Test
    fun aDraftComesBackOnceWithItsAttachmentsAndAnEmptyOneIsNotKept() {
        val drafts = ImDraftsHelper(app, 5)
        // The story has id 7 and owner 5, the pair checked after loading.
        val story = StoryEntry(JSONObject().put("id", 7).put("owner_id", 5))
        val members = ProfilesSimpleInfo(mapOf(5 to UserProfile(JSONObject().put("id", 5).put("first_name", "Vera"))))
        // The text is empty but there is one attachment, so the draft is kept. The last argument
        // supplies the profiles checked as replyMsgProfiles.
        drafts.saveDraft(ImDraftsHelper.Draft("", listOf(StoryAttachment(story)), null, members))
        val restored = drafts.loadDraft()!!
        assertEquals(listOf(7, 5), (restored.attaches.single() as StoryAttachment).entry.let { listOf(it.id, it.ownerId) })
        assertEquals(5, restored.replyMsgProfiles!![5]!!.uid)
        // A second load returns null, because a draft is handed back only once.
        assertNull(drafts.loadDraft())
        // With no text, no attachments and nulls, saveDraft returns false and stores nothing, as
        // the following null load confirms.
        assertFalse(drafts.saveDraft(ImDraftsHelper.Draft("", emptyList(), null, null)))
        assertNull(drafts.loadDraft())
    }
}
