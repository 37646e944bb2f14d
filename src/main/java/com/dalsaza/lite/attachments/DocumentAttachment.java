/*
 * Represents an uploaded document as a media attachment that can also act as an image, a draft
 * JSON item and, for gifs, an autoplay source. It is built from a Document, a serializer stream or
 * raw fields, and every path ends in the twelve-argument constructor, which decides on autoplay
 * from the extension. Only the Document and stream paths set docType, and they do so afterwards.
 * Preview images come from the stored preview or, failing that, from url with the stored width and
 * height. Identity rests on the document id and owner id alone.
 */
package com.dalsaza.lite.attachments;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.api.base.Document;
import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.attachments.AttachmentWeights;
import com.vk.dto.attachments.ImageAttachment;
import com.vk.dto.common.AttachmentWithMedia;
import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;
import com.vk.dto.common.VideoFile;
import com.vk.dto.newsfeed.Owner;
import com.vk.libvideo.autoplay.AutoPlay;
import com.vk.libvideo.autoplay.AutoPlayInstanceHolder;
import com.vk.log.L;
import com.vk.mediastore.MediaStorage;
import com.vk.newsfeed.posting.PostingDraftJsonItem;
import com.dalsaza.lite.R;
import com.dalsaza.lite.data.PostInteract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentAttachment extends AttachmentWithMedia implements ImageAttachment, Image.ConvertToImage, PostingDraftJsonItem {
    public static final Serializer.Creator<DocumentAttachment> CREATOR = new Serializer.Creator<DocumentAttachment>() {
        @Override
        public DocumentAttachment createFromSerializer(@NonNull Serializer s) {
            return new DocumentAttachment(s);
        }

        @Override
        public DocumentAttachment[] newArray(int i) {
            return new DocumentAttachment[i];
        }
    };
    /**
     * audioFileName also supplies the video and file URL when a gif is turned into a VideoFile for
     * autoplay.
     */
    @Nullable
    public final String audioFileName;
    @Nullable
    public Image preview;
    /**
     * Non-null only for gif documents, and assigned only in the constructor.
     */
    @Nullable
    private AutoPlay autoPlay;
    @Nullable
    private transient Owner owner;
    public String accessKey;
    public String previewUrl;
    public int size;
    public int ownerId;
    public int did;
    public int width;
    public int height;
    public int docType;
    public String extension;
    public String title;
    public String url;

    public DocumentAttachment(Document doc) {
        this(doc.accessKey, doc.title, doc.size, doc.url, doc.ownerId, doc.id, doc.extension, doc.audioFileName, doc.width, doc.height, doc.previewUrl, doc.preview);
        this.docType = doc.docType;
    }

    public DocumentAttachment(Serializer s) {
        // Java evaluates these arguments left to right, so the reads follow serializeTo exactly;
        // docType comes last in the stream and is read after the constructor returns.
        this(s.readString(), s.readString(), s.readInt(), s.readString(), s.readInt(), s.readInt(), s.readString(), s.readString(), s.readInt(), s.readInt(), s.readString(), (Image) s.readParcelable(Image.class.getClassLoader()));
        this.docType = s.readInt();
    }

    public DocumentAttachment(String accessKey, String title, int size, String url, int ownerId, int did, String extension, @Nullable String audioFileName, int width, int height, @Nullable String previewUrl) {
        this(accessKey, title, size, url, ownerId, did, extension, audioFileName, width, height, previewUrl, null);
    }

    public DocumentAttachment(String accessKey, String title, int size, String url, int ownerId, int did, String extension, @Nullable String audioFileName, int width, int height, @Nullable String previewUrl, @Nullable Image preview) {
        this.accessKey = accessKey;
        this.title = title;
        this.size = size;
        this.url = url;
        this.ownerId = ownerId;
        this.did = did;
        this.extension = extension;
        this.audioFileName = audioFileName;
        this.width = width;
        this.height = height;
        this.previewUrl = previewUrl;
        this.preview = preview;
        // The match ignores case, so GIF or Gif also gets an autoplay instance from the shared
        // holder, built from toVideoFile.
        if ("gif".equalsIgnoreCase(this.extension)) {
            this.autoPlay = AutoPlayInstanceHolder.Companion.getInstance().getAutoPlay(toVideoFile());
        } else {
            this.autoPlay = null;
        }
    }

    // Describes the gif document as a video file so it can be autoplayed
    private VideoFile toVideoFile() {
        VideoFile file = new VideoFile();
        file.videoUrl = this.audioFileName;
        file.fileUrl = this.audioFileName;
        file.isGif = true;
        file.ownerId = this.ownerId;
        file.videoId = this.did;
        file.date = (int) (System.currentTimeMillis() / 1000);
        file.accessKey = this.accessKey;
        file.width = this.width;
        file.height = this.height;
        // Maximum duration together with looped marks the gif as an endless loop.
        file.duration = Integer.MAX_VALUE;
        file.looped = true;
        return file;
    }

    public static DocumentAttachment fromJson(@NonNull JSONObject jo) {
        return new DocumentAttachment(new Document(jo.optJSONObject("doc")));
    }

    public boolean hasUrlAndFileName() {
        return (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.audioFileName)) ? false : true;
    }

    public boolean hasPreviewImage() {
        // A stored preview or a non-empty url is enough; width and height are not checked.
        return (this.preview != null) || !TextUtils.isEmpty(this.url);
    }

    public boolean isGif() {
        return getConvertType() == Image.ConvertToImage.Type.gif;
    }

    /**
     * Copies every persisted field back into a Document; owner and autoPlay are not part of it.
     */
    public Document toDocument() {
        Document doc = new Document();
        doc.accessKey = this.accessKey;
        doc.title = this.title;
        doc.size = this.size;
        doc.ownerId = this.ownerId;
        doc.id = this.did;
        doc.url = this.url;
        doc.extension = this.extension;
        doc.audioFileName = this.audioFileName;
        doc.width = this.width;
        doc.height = this.height;
        doc.previewUrl = this.previewUrl;
        doc.docType = this.docType;
        doc.preview = this.preview;
        return doc;
    }

    @Override
    @Nullable
    public Owner getOwner() {
        return this.owner;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject res = PostingDraftJsonItem.Companion.createBaseJson(this);
        try {
            // The draft JSON nests the full Document form under "doc", which fromJson reads back;
            // a failed put is logged and the base JSON is returned without it.
            res.put("doc", toDocument().toJson());
        } catch (JSONException e) {
            L.log(e);
        }
        return res;
    }

    @Override
    public String getImageUrl() {
        return this.url;
    }

    public void serializeTo(Serializer s) {
        s.writeString(this.accessKey);
        s.writeString(this.title);
        s.writeInt(this.size);
        s.writeString(this.url);
        s.writeInt(this.ownerId);
        s.writeInt(this.did);
        s.writeString(this.extension);
        s.writeString(this.audioFileName);
        s.writeInt(this.width);
        s.writeInt(this.height);
        s.writeString(this.previewUrl);
        s.writeParcelable(this.preview);
        s.writeInt(this.docType);
    }

    @Override
    public void setOwner(@Nullable Owner owner) {
        this.owner = owner;
    }

    public void setInteract(PostInteract entryInteract) {
    }

    public Image.ConvertToImage.Type getConvertType() {
        // A gif type needs a case-insensitive extension match; everything else, including a null
        // extension, is treated as an image.
        return "gif".equalsIgnoreCase(this.extension) ? Image.ConvertToImage.Type.gif : Image.ConvertToImage.Type.image;
    }

    @Override
    public int getOwnerId() {
        return this.ownerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DocumentAttachment that = (DocumentAttachment) o;
        // Only did and ownerId count, and title, url and the rest are ignored. Because getClass
        // must match, a subclass such as AudioMessageAttachment never equals a plain
        // DocumentAttachment with the same ids.
        if (this.did == that.did && this.ownerId == that.ownerId) {
            return true;
        }
        return false;
    }

    @Override
    public int getId() {
        return this.did;
    }

    @Override
    public int hashCode() {
        // For did 10 and ownerId 5 this gives 315. The int arithmetic wraps on overflow and stays
        // consistent with equals, since both use the same two fields.
        return (this.did * 31) + this.ownerId;
    }

    @Nullable
    public Image getPreviewImage() {
        // The stored preview wins; otherwise one ImageSize is made from url with the stored width
        // and height, its type chosen from those dimensions.
        if (this.preview != null) {
            return this.preview;
        }
        if (hasPreviewImage()) {
            List<ImageSize> list = new ArrayList<>();
            list.add(new ImageSize(this.url, this.width, this.height, ImageSize.typeForSize(this.width, this.height)));
            return new Image(list);
        }
        return null;
    }

    @Override
    @Nullable
    public Image getImage() {
        return getPreviewImage();
    }

    @Override
    public String toString() {
        // The attachment string comes from the document storage, built from owner, id and access
        // key.
        return MediaStorage.getDocStorage().toAttachmentString(this.ownerId, this.did, this.accessKey, false);
    }

    @Override
    public String getDisplayName() {
        return AppContextHolder.context.getString(R.string.doc);
    }

    @Override
    public int getWeight() {
        // A document with a preview image gets the preview weight instead of the plain document
        // weight.
        if (hasPreviewImage()) {
            return AttachmentWeights.DOC_WITH_PREVIEW;
        }
        return AttachmentWeights.DOC;
    }

    @Override
    @NonNull
    public Image toImage() {
        // Callers must check hasPreviewImage first, since without a preview or url this throws
        // IllegalStateException.
        if (hasPreviewImage()) {
            return getPreviewImage();
        }
        throw new IllegalStateException();
    }

    @Override
    @NonNull
    public String getLink() {
        StringBuilder sb = new StringBuilder();
        // Builds the public document link from the owner id and document id, joined by an
        // underscore.
        sb.append("https://vk.com/doc");
        sb.append(getOwnerId());
        sb.append("_");
        sb.append(getId());
        return sb.toString();
    }

    @Nullable
    public AutoPlay getAutoPlay() {
        return this.autoPlay;
    }
}
