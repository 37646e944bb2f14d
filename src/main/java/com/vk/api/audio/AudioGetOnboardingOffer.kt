package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** audio.getOnboardingOffer: asks for the music onboarding's offer; the server answers whether it was given. */
class AudioGetOnboardingOffer : ApiRequest<Boolean>("audio.getOnboardingOffer") {
    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
