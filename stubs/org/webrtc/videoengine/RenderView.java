package org.webrtc.videoengine;

import android.content.Context;
import android.view.TextureView;

/** Stand-in for the call engine's video view (the maker's renderer, not served): a texture view the engine's windows are added to; nothing is drawn. */
public class RenderView extends TextureView {
    public RenderView(Context context, boolean mirrored) {
        super(context);
    }
}
