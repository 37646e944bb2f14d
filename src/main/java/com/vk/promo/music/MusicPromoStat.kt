/*
 * Sends music onboarding analytics. Each public log method maps one promo action to a fixed action
 * name and passes it to logEvent, which builds an audio_onboarding event, writes it to the debug
 * log and sends it. The class holds no state, so serialization writes nothing and restoring
 * creates a new instance.
 */
package com.vk.promo.music

import android.os.Parcel
import com.vk.core.serialize.Serializer
import com.vk.music.logger.MusicLogger
import com.dalsaza.lite.data.Analytics

class MusicPromoStat() : Serializer.StreamParcelable {

    fun logShowScreen() {
        logEvent("show_screen")
    }

    fun logSkipFirstScreen() {
        logEvent("skip_1screen")
    }

    fun logNextFirstScreen() {
        logEvent("next_1screen")
    }

    fun logClickMore() {
        logEvent("click_more")
    }

    fun logInAppClick() {
        logEvent("inapp_click")
    }

    fun logSkipSecondScreen() {
        logEvent("skip_2screen")
    }

    fun logGetOffer() {
        logEvent("get_offer")
    }

    fun logContinueFree() {
        logEvent("continue_free")
    }

    /**
     * Each event is written to the debug log before it is sent.
     */
    private fun logEvent(action: String) {
        val builder = Analytics.event("audio_onboarding")
        builder.addParam("action", action)
        MusicLogger.debug("MusicPromoStat:", builder.toString())
        builder.send()
    }

    override fun serializeTo(s: Serializer) {

    }

    override fun describeContents(): Int {
        return super.describeContents()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicPromoStat>() {
            // serializeTo wrote nothing, so nothing is read and a new instance is equivalent.
            override fun createFromSerializer(s: Serializer) = MusicPromoStat()

            override fun newArray(size: Int): Array<out MusicPromoStat?> {
                return arrayOfNulls(size)
            }
        }
    }

}
