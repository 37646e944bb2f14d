package com.vk.dto.polls;

import android.graphics.Bitmap;

import com.vk.dto.common.Image;

import org.json.JSONObject;

/**
 * A poll background made of an uploaded photo: its sizes, and the picked bitmap while it is
 * shown before or during the upload.
 */
public class PhotoPoll extends PollBackground {
    private final Image image;
    private transient Bitmap bitmap;
    private transient Bitmap blurredBitmap;

    public PhotoPoll(JSONObject json) {
        super(json);
        image = Image.Companion.parse(json.optJSONArray("images"));
    }

    public Image getImage() {
        return image;
    }

    public Bitmap getBlurredBitmap() {
        return blurredBitmap;
    }

    public void setBlurredBitmap(Bitmap blurredBitmap) {
        this.blurredBitmap = blurredBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
