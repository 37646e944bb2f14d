/*
 * Checks how PrivacyRules parses privacy JSON into rules, the row text describe builds from those
 * rules, and an Exclude rule's trip through a Parcel.
 */
package com.dalsaza.lite.data

import android.os.Parcel
import com.vk.dto.common.data.PrivacySetting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyRulesTest {
    @Test
    fun jsonTurnsIntoRulesAndDescribeGivesTheRowText() {
        val rules = PrivacyRules.parseRules(JSONObject("""{"category":"friends","owners":{"allowed":[99]},"lists":{"excluded":[7]}}"""))
        // Each part gives one rule: the category, the allowed owner 99, and the excluded list 7
        // written with a -list prefix.
        assertEquals(listOf(listOf("friends"), listOf("99"), listOf("-list7")), rules.map { it.apiValues })
        val setting = PrivacySetting().apply { this.rules = rules }
        assertEquals("Friends only, privacy_include_users id99, privacy_exclude list7", PrivacyRules.describe(setting))
    }

    @Test
    fun categoriesFallBackToAllButNobodyStays() {
        // A missing or unknown category falls back to allSet, while "nobody" keeps its own
        // nobodySet.
        assertEquals(listOf(PrivacyRules.allSet), PrivacyRules.parseRules(JSONObject("{}")))
        assertEquals(listOf(PrivacyRules.allSet), PrivacyRules.parseRules(JSONObject("""{"category":"strangers"}""")))
        assertEquals(listOf(PrivacyRules.nobodySet), PrivacyRules.parseRules(JSONObject("""{"category":"nobody"}""")))
        assertEquals("Only me", PrivacyRules.describe(PrivacySetting().apply { rules = PrivacyRules.parseRules(JSONObject("""{"category":"only_me"}""")) }))
    }

    @Test
    fun rulesSurviveAParcel() {
        val exclude = PrivacyRules.Exclude().apply { addId(5); addId(2000000003) }
        val parcel = Parcel.obtain()
        exclude.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The id 2000000003 comes back as list 3, while the plain id 5 only gains a minus sign.
        assertEquals(listOf("-5", "-list3"), PrivacyRules.Exclude.CREATOR.createFromParcel(parcel).apiValues)
    }
}
