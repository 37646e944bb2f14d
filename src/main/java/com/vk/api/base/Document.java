/*
 * Holds an API document and converts it between fields and the API's JSON. The constructor reads
 * the base fields, then the optional preview's photo sizes, video and voice-message parts. toJson
 * writes them back under the same keys, so its output can be passed to the constructor again.
 * previewUrl is not written and is derived again from the first photo size.
 */
package com.vk.api.base;

import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of the API: its ids, access key, title, size, extension and address; the preview
 * (photo sizes, the gif's video, a voice message's links, length and waveform).
 */
public class Document {
    public int id;
    public int ownerId;
    public String accessKey;
    public String title;
    public int size;
    public String extension;
    public String url;
    public int docType;
    /** The preview's media file: a gif's video. */
    public String audioFileName;
    public int width;
    public int height;
    /**
     * previewUrl is the first photo size's address and is set only together with preview.
     */
    public String previewUrl;
    public Image preview;
    /**
     * primaryUrl holds the voice message's ogg link and secondaryUrl its mp3 link.
     */
    public String primaryUrl;
    public String secondaryUrl;
    public int duration;
    /**
     * Each value is cast to byte: 0 to 127 stay as they are, larger ones wrap, so 200 is stored as
     * -56 and written back as -56.
     */
    public byte[] waveform;

    public Document() {
    }

    public Document(JSONObject json) {
        // A null object gives a document with every field at its default, as the empty constructor
        // does.
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        // A null fallback keeps accessKey and url null when absent; title and extension get
        // optString's default instead.
        accessKey = json.optString("access_key", null);
        title = json.optString("title");
        size = json.optInt("size");
        extension = json.optString("ext");
        url = json.optString("url", null);
        docType = json.optInt("type");
        JSONObject previewJson = json.optJSONObject("preview");
        // Without a preview, every preview field keeps its default.
        if (previewJson == null) {
            return;
        }
        JSONObject photo = previewJson.optJSONObject("photo");
        JSONArray sizes = photo != null ? photo.optJSONArray("sizes") : null;
        // No sizes, or an empty list, leaves preview and previewUrl null.
        if (sizes != null && sizes.length() > 0) {
            List<ImageSize> list = new ArrayList<>();
            for (int i = 0; i < sizes.length(); i++) {
                JSONObject s = sizes.optJSONObject(i);
                list.add(new ImageSize(s.optString("src"), s.optInt("width"), s.optInt("height"), s.optString("type")));
            }
            preview = new Image(list);
            previewUrl = list.get(0).getUrl();
        }
        JSONObject video = previewJson.optJSONObject("video");
        if (video != null) {
            audioFileName = video.optString("src", null);
            width = video.optInt("width");
            height = video.optInt("height");
        }
        JSONObject audio = previewJson.optJSONObject("audio_msg");
        if (audio != null) {
            primaryUrl = audio.optString("link_ogg", null);
            secondaryUrl = audio.optString("link_mp3", null);
            duration = audio.optInt("duration");
            JSONArray wave = audio.optJSONArray("waveform");
            // A missing waveform gives a zero-length array, not null, so toJson still writes
            // audio_msg.
            waveform = new byte[wave != null ? wave.length() : 0];
            for (int i = 0; i < waveform.length; i++) {
                waveform[i] = (byte) wave.optInt(i);
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        // org.json drops a key whose value is put as null, so a null accessKey or url is omitted
        // and read back as null.
        JSONObject json = new JSONObject().put("id", id).put("owner_id", ownerId).put("access_key", accessKey).put("title", title)
                .put("size", size).put("ext", extension).put("url", url).put("type", docType);
        // preview is always written, even empty; the constructor then finds no photo, video or
        // audio and sets nothing.
        JSONObject previewJson = new JSONObject();
        if (preview != null) {
            JSONArray sizes = new JSONArray();
            for (ImageSize s : preview.getSizes()) {
                sizes.put(new JSONObject().put("src", s.getUrl()).put("width", s.getWidth()).put("height", s.getHeight()).put("type", s.getType()));
            }
            previewJson.put("photo", new JSONObject().put("sizes", sizes));
        }
        if (audioFileName != null) {
            previewJson.put("video", new JSONObject().put("src", audioFileName).put("width", width).put("height", height));
        }
        // audio_msg is written when any of these three is set; a duration alone does not write it.
        if (primaryUrl != null || secondaryUrl != null || waveform != null) {
            JSONArray wave = new JSONArray();
            if (waveform != null) {
                for (byte b : waveform) {
                    wave.put((int) b);
                }
            }
            previewJson.put("audio_msg", new JSONObject().put("link_ogg", primaryUrl).put("link_mp3", secondaryUrl)
                    .put("duration", duration).put("waveform", wave));
        }
        return json.put("preview", previewJson);
    }
}
