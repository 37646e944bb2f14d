/*
 * Stand-in for the camera module's parameters (the camera module is not in this project): what
 * CameraBuilder.build() gives a camera screen, whether it reads codes and the mode it opens in.
 */
package com.vk.cameraui.builder

import com.vk.cameraui.CameraUI
import com.vk.core.serialize.Serializer

class CameraParams(private val codeReader: Boolean, private val mode: CameraUI.States) : Serializer.StreamParcelableAdapter() {
    fun isCodeReader() = codeReader

    fun getMode() = mode

    /** The stand-in's modes have no sub-modes. */
    fun getSubMode(): CameraUI.States? = null

    override fun serializeTo(s: Serializer) {
        s.writeBoolean(codeReader)
        s.writeString(mode.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CameraParams>() {
            override fun createFromSerializer(s: Serializer) = CameraParams(s.readBoolean(), CameraUI.States.valueOf(s.readString()!!))
            override fun newArray(size: Int) = arrayOfNulls<CameraParams>(size)
        }
    }
}
