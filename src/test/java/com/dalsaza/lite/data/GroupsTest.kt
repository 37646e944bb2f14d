/*
 * Checks that accepting a group join reloads the user's communities from the server StandIns.start
 * returns, which use closes.
 */
package com.dalsaza.lite.data

import com.dalsaza.lite.StandIns
import com.vk.core.concurrent.VkExecutors
import com.vk.qrcode.GroupJoinHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    @Test
    fun joiningAGroupReloadsTheUsersCommunitiesThroughTheApi() {
        StandIns.start().use {
            GroupJoinHandler.sharedInstance.accept(true)
            // Reads Groups only after an empty task has run on the background executor.
            VkExecutors.backgroundExecutor.submit {}.get()
            assertEquals(listOf("Chess club", "Hiking"), listOf(Groups.getById(10)?.name, Groups.getById(11)?.name))
        }
    }
}
