/*
 * Maps a group to an Observable of its photo bitmap, which suits flatMap-style RxJava operators;
 * the photo string is parsed as a URI and fetched by VKImageLoader.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import android.net.Uri

import com.vk.dto.group.Group
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.VKImageLoader

import io.reactivex.Observable
import io.reactivex.functions.Function

class GroupPhotoLoader : Function<Group, Observable<Bitmap>> {
    override fun apply(t: Group): Observable<Bitmap> {
        return VKImageLoader.getBitmap(Uri.parse(t.photo))
    }

    companion object {
        val instance: GroupPhotoLoader = GroupPhotoLoader()
    }
}
