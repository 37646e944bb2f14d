/*
 * Shows a non-interactive lite-mode Google map of one point inside a rounded frame, and can cover
 * it with a blurred snapshot. The MapView is created, resumed and hidden up front. Once the map is
 * ready, it gets the theme's style, loses its gestures and becomes visible. When the tiles load,
 * it either blurs at once if hideMap already ran, or marks a blur as pending for a later hideMap.
 * attachTo moves the single frame into a given parent and restyles the map when the theme id has
 * changed since it was last styled.
 */
package com.vk.profile.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Optional
import com.vk.imageloader.processors.StoryPreviewPostProcessor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StaticMapWrapper(context: Context, latitude: Double, longitude: Double) {

    /**
     * Holds both the map and the blur image, and the blur view, added second, is drawn on top.
     */
    private val container = RoundedMapFrame(context, context)
    private var googleMap: GoogleMap? = null
    private var position = LatLng(latitude, longitude)
    /**
     * Holds the theme id the current map style was applied for, and attachTo compares against it
     * so the map is restyled only on a change.
     */
    private var themeKey = VKThemeHelper.themeId()

    val blurView = ImageView(context)

    var isMapHidden = false
        private set

    /**
     * Becomes true once the map tiles have loaded, and only then does hideMap take a snapshot
     * itself.
     */
    private var pendingBlur = false

    val mapView = object : MapView(context, GoogleMapOptions()
            .camera(CameraPosition(position, 16F, 0F, 0F))
            .mapToolbarEnabled(false)
            .zoomControlsEnabled(false)
            .liteMode(true)) {

        // The map is static: touches are not passed on
        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
            return false
        }
    }.apply {
        // The MapView lifecycle is driven by hand here: onCreate and onResume are the only
        // lifecycle calls made in this class. The view stays GONE until onMapReady has styled it.
        onCreate(null as Bundle?)
        onResume()
        visibility = View.GONE
        getMapAsync(object: OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                setMap(googleMap)
                googleMap.setMapStyle(VKThemeHelper.mapStyle())
                // All four gesture kinds are switched off, and together with the swallowed touch
                // events this keeps the camera fixed.
                googleMap.uiSettings.isZoomGesturesEnabled = false
                googleMap.uiSettings.isScrollGesturesEnabled = false
                googleMap.uiSettings.isRotateGesturesEnabled = false
                googleMap.uiSettings.isTiltGesturesEnabled = false
                googleMap.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
                    override fun onMapLoaded() {
                        // If hideMap ran before the tiles loaded, the snapshot is taken now.
                        // Otherwise pendingBlur lets a later hideMap take it.
                        if (isMapHidden) {
                            showBlurInternal()
                        }
                        setPendingBlur(true)
                    }
                })
                visibility = View.VISIBLE
            }
        })
    }

    init {
        container.addView(mapView)
        container.addView(blurView)
    }

    /**
     * Zoom 16 matches the camera given in the map options.
     */
    private fun makeCameraUpdate(lng: LatLng) = CameraUpdateFactory.newLatLngZoom(lng, 16F)

    /**
     * Snapshots the rendered map, runs the blur post-processor on the computation scheduler and
     * shows the result on the main thread. An invalid processed bitmap becomes an empty Optional
     * and leaves the blur view unchanged.
     */
    private fun showBlurInternal() {
        onMapReady { map ->
            map.snapshot(object : GoogleMap.SnapshotReadyCallback {
                override fun onSnapshotReady(bitmap: Bitmap) {
                    Observable.just(bitmap)
                            .map {
                                val closeableBitmap = StoryPreviewPostProcessor.process(bitmap, ImagePipelineFactory.getInstance().platformBitmapFactory)
                                try {
                                    if (closeableBitmap.isValid)
                                        Optional.of(Bitmap.createBitmap(closeableBitmap.get()))
                                    else
                                        Optional.empty()
                                } finally {
                                    // The closeable reference is released whether or not it was
                                    // valid, after createBitmap has produced the bitmap that is
                                    // passed on.
                                    closeableBitmap.close()
                                }
                            }
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                it.orNull()?.let {
                                    blurView.visibility = View.VISIBLE
                                    blurView.setImageBitmap(it)
                                }
                            }
                }
            })
        }
    }

    /**
     * Both the camera move at zoom 16 and the stored position wait until the map is ready, and the
     * move goes through a second getMapAsync call.
     */
    fun moveTo(latitude: Double, longitude: Double) {
        val position = LatLng(latitude, longitude)

        mapView.getMapAsync(object: OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                this@StaticMapWrapper.onMapReady {
                    googleMap.moveCamera(makeCameraUpdate(position))
                }

                setPosition(position)
            }
        })
    }

    fun attachTo(group: ViewGroup) {
        if (themeKey != VKThemeHelper.themeId()) {
            themeKey = VKThemeHelper.themeId()
            // Without a stored map, the style is applied when getMapAsync delivers one, and that
            // map is kept so the next theme change can restyle it directly.
            if (googleMap != null) {
                googleMap?.setMapStyle(null)
                googleMap?.setMapStyle(VKThemeHelper.mapStyle())
            } else {
                mapView.getMapAsync(object: OnMapReadyCallback {
                    override fun onMapReady(googleMap: GoogleMap) {
                        setMap(googleMap)
                        googleMap.setMapStyle(null)
                        googleMap.setMapStyle(VKThemeHelper.mapStyle())
                    }
                })
            }
        }
        // If the frame has a different parent, all of that parent's children are removed to detach
        // it. If it has no parent, group's existing children are removed instead. Either way,
        // group then receives the frame.
        if (container.parent == null || container.parent != group) {
            container.parent?.let {
                (it as ViewGroup).removeAllViews()
            } ?: group.removeAllViews()

            group.addView(container)
        }
    }

    fun setMap(googleMap: GoogleMap?) {
        this.googleMap = googleMap
    }

    fun setPosition(position: LatLng) {
        this.position = position
    }

    /**
     * Defers functions until the map is available by wrapping them in MapReadyCallback.
     */
    fun onMapReady(functions: (GoogleMap) -> Unit) {
        mapView.getMapAsync(MapReadyCallback(functions))
    }

    fun setPendingBlur(pendingBlur: Boolean) {
        this.pendingBlur = pendingBlur
    }

    /**
     * pendingBlur is left as it is, so a later hideMap after the tiles have loaded takes a new
     * snapshot straight away.
     */
    fun showMap() {
        isMapHidden = false
        mapView.visibility = View.VISIBLE
        blurView.visibility = View.GONE
    }

    /**
     * isMapHidden is reset by showMap, so a later map load triggers a snapshot only while the map
     * is still hidden.
     */
    fun hideMap() {
        isMapHidden = true
        mapView.visibility = View.INVISIBLE
        if (pendingBlur) showBlurInternal()
    }
}
