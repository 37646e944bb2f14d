package com.dalsaza.lite.api.execute

import android.location.Location
import com.dalsaza.lite.api.ExtendedCommunityProfile
import org.json.JSONObject

/**
 * The whole profile of a community (execute.getFullCommunity) of the owner id uid (minus the
 * community's id); the user's place, when known, gives the distance to its addresses.
 */
class GetFullCommunity(uid: Int, accessHash: String?) : GetFullProfile<ExtendedCommunityProfile>("execute.getFullCommunity") {
    init {
        addParam("group_id", -uid)
        addParam("access_hash", accessHash)
    }

    fun setLocation(location: Location?) {
        location ?: return
        addParam("latitude", location.latitude.toString())
        addParam("longitude", location.longitude.toString())
    }

    override fun parse(json: JSONObject) = Result(ExtendedCommunityProfile(json.getJSONObject("response")))
}
