/*
 * Checks how EntityLinkUtils builds album and profile links and reads owner ids back. Negative
 * special album ids get short forms, and parseOwnerId maps "0", "00" and "000" to negative ids and
 * unreadable text to 0.
 */
package com.vk.utils

import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.dto.photo.PhotoAlbum
import org.junit.Assert.assertEquals
import org.junit.Test

class EntityLinkUtilsTest {
    private fun album(id: Int) = PhotoAlbum().apply { this.id = id; ownerId = 5 }

    @Test
    fun albumLinksShortenTheSpecialAlbumsAndReadBack() {
        assertEquals(listOf("https://vk.com/album5_00", "https://vk.com/album5_12", "https://vk.com/tag5"),
            listOf(album(-7), album(12), album(-9000)).map { EntityLinkUtils.buildAlbumLink(it) })
        assertEquals(listOf(-6, -7, -15, 12, 0), listOf("0", "00", "000", "12", "x").map { EntityLinkUtils.parseOwnerId(it) })
        assertEquals(listOf("https://vk.com/anna", ""), listOf(ExtendedUserProfile().apply { screenName = "anna" }, null)
            .map { EntityLinkUtils.INSTANCE.buildProfileLink(it) })
    }
}
