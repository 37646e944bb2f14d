package com.vk.im.engine.models.dialogs

import android.os.Parcel
import android.os.Parcelable
import com.vk.im.engine.models.ProfilesSimpleInfo
import org.json.JSONObject

/** Stand-in for the messenger module (not in this program): a chat with the users it names; a screen's argument. */
class DialogExt(val dialog: Dialog, val profiles: ProfilesSimpleInfo) : Parcelable {
    val id get() = dialog.id

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dialog.source)
        dest.writeString(profiles.toSerializedString())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DialogExt> {
            override fun createFromParcel(source: Parcel) =
                DialogExt(Dialog(JSONObject(source.readString()!!)), ProfilesSimpleInfo.fromSerializedString(source.readString()!!)!!)

            override fun newArray(size: Int) = arrayOfNulls<DialogExt>(size)
        }
    }
}
