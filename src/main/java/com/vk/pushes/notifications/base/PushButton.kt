/*
 * Holds a push notification button: a label plus an optional action with a type, a search query
 * and a URL. Both classes are built either from JSON through fromJson or from a Serializer stream
 * through CREATOR. serializeTo writes fields in the exact order that the matching CREATOR reads
 * them back.
 */
package com.vk.pushes.notifications.base

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class PushButton(val label: String, val action: Action?) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeString(label)
        // A null action is written too, and readStreamParcelable gives it back as null.
        s.writeStreamParcelable(action)
    }

    class Action(val type: String, val query: String?, val url: String?) : Serializer.StreamParcelableAdapter() {
        override fun serializeTo(s: Serializer) {
            s.writeString(type)
            // Query comes before url here, matching the argument order that CREATOR reads.
            s.writeString(query)
            s.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR: Serializer.Creator<Action> = object : Serializer.Creator<Action>() {
                override fun createFromSerializer(s: Serializer): Action {
                    // Type is read with !!, so a stream holding a null type fails here.
                    return Action(s.readString()!!, s.readString(), s.readString())
                }

                override fun newArray(size: Int): Array<Action?> {
                    return arrayOfNulls(size)
                }
            }

            fun fromJson(json: JSONObject): Action {
                // A missing "type" gives an empty string, not null.
                val type = json.optString("type")
                val url = json.optString("url", null)
                val context = json.optJSONObject("context")
                // The query sits inside a nested "context" object, so
                // {"type":"t","context":{"query":"q"}} gives Action("t", "q", null).
                val query = context?.optString("query", null)
                return Action(type, query, url)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<PushButton> = object : Serializer.Creator<PushButton>() {
            override fun createFromSerializer(s: Serializer): PushButton {
                return PushButton(s.readString()!!, s.readStreamParcelable(Action::class.java.classLoader) as Action?)
            }

            override fun newArray(size: Int): Array<PushButton?> {
                return arrayOfNulls(size)
            }
        }

        fun fromJson(json: JSONObject): PushButton {
            // A missing "label" gives an empty string.
            val label = json.optString("label")
            val actionJson = json.optJSONObject("action")
            // Without an "action" object the button has a null action.
            val action = actionJson?.let { Action.fromJson(it) }
            return PushButton(label, action)
        }
    }
}
