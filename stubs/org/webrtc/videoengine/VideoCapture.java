package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/** Stand-in for the call engine's camera capture (the maker's, not served): no camera is read, so the preview's surface is not used. */
public final class VideoCapture {
    public static void SetSurfaceForCamera(Context context, boolean front, SurfaceView view) {
    }
}
