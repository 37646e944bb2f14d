/*
 * Drives PickAvatarFragment inside FragmentWrapperActivity. Its button must start
 * AvatarPickerActivity for a result. A returned image file must become user 1's photo_100 on the
 * server. The pick and a later skip must then be sent as social_graph events with actions "action"
 * and "skip". The photo is read before the result arrives, and the test polls until it differs.
 */
package com.vk.socialgraph

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.vk.api.base.ApiRequest
import com.vk.avatarpicker.AvatarPickerActivity
import com.vk.navigation.Navigator
import com.vk.socialgraph.init.PickAvatarFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PickAvatarFragmentTest {
    /**
     * Reads user 1's photo_100 field through users.get on the local server. The test uses it to
     * notice that the upload changed the photo.
     */
    private fun photo100() = ApiRequest<JSONObject>("users.get").addParam("user_ids", "1").addParam("fields", "photo_100").execute()
        .getJSONArray("response").getJSONObject(0).getString("photo_100")

    @Test
    fun aPickedPictureBecomesTheUsersPhotoAndTheActionAndSkipAreCounted() {
        val server = StandIns.start()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, Navigator(PickAvatarFragment::class.java).createIntent(app)).setup().get()
        activity.findViewById<android.view.View>(R.id.pick_avatar_button).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AvatarPickerActivity::class.java.name, picker.intent.component!!.className)
        val file = File(app.cacheDir, "me.png")
        // Writes an 8 by 8 PNG into the cache directory, so the picker result points to a real
        // file.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val before = photo100()
        // Returns RESULT_OK with the file's Uri under the "output" extra, as the picker's answer
        // to the started request.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("output", Uri.fromFile(file)))
        StandIns.await { photo100() != before }
        activity.findViewById<android.view.View>(R.id.skip).performClick()
        // Flush, then send(true), pushes the queued analytics to the server before it is closed
        // and its events are read.
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        server.close()
        val counted = server.events.filter { it.getString("e") == "social_graph" }.map { it.getJSONObject("params").getString("action") }
        assertEquals(listOf("action", "skip"), counted)
    }
}
