/*
 * Builds a vertical stack of three rows that scroll sideways: buttons for clickable stickers,
 * emoji, and GIFs. Below them sits the packs keyboard, which takes the remaining height. Every tap
 * is forwarded to the listener only while one is set. Emoji are rendered once into PNG files in
 * the cache and sent as file URIs. GIFs load the first time the view becomes visible, and loading
 * is cancelled when the view is detached.
 */
package com.vk.attachpicker.stickers.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dalsaza.lite.R;
import com.vk.api.docs.DocsGetGifs;
import com.vk.attachpicker.stickers.selection.models.Sticker;
import com.vk.core.util.Screen;
import com.vk.dto.stickers.StickerItem;
import com.vk.dto.stories.model.GifItem;
import com.vk.imageloader.view.VKImageView;
import com.vk.stickers.StickersView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The editor's sticker picker: the clickable stickers to make, emoji, the user's GIFs and, below,
 * the sticker packs' keyboard. Each pick goes to the listener.
 */
public class SelectionStickerView extends FrameLayout {
    /** The emoji offered; each goes on the story as its picture. */
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC4D", "\uD83D\uDD25", "\uD83C\uDF89"};

    private final LinearLayout gifs;
    @Nullable
    private SelectionStickerListener listener;
    @Nullable
    private Disposable gifsLoading;

    public SelectionStickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = row(content);
        // These lambdas use the listener without a check because addButton runs them only when it
        // is non-null.
        addButton(buttons, R.string.close, () -> listener.close());
        addButton(buttons, R.string.story_sticker_hashtag, () -> listener.onHashtagSelected());
        addButton(buttons, R.string.story_sticker_mention, () -> listener.onMentionSelected());
        addButton(buttons, R.string.story_sticker_question, () -> listener.onQuestionStickerClosed());
        addButton(buttons, R.string.story_sticker_poll, () -> listener.onPollSelected());
        addButton(buttons, R.string.story_sticker_market, () -> listener.onMarketItemSelected());
        addButton(buttons, R.string.story_sticker_music, () -> listener.onMusicSelected(false));
        addButton(buttons, R.string.story_sticker_photo, () -> listener.onPhotoStickerSelected());
        addButton(buttons, R.string.story_sticker_time, () -> listener.onTimeStickerSelected(null));
        LinearLayout emoji = row(content);
        for (String e : EMOJI) {
            // Passing 0 skips the string resource, so the emoji itself becomes the label.
            TextView view = addButton(emoji, 0, () -> {
                String image = emojiImage(e);
                // An empty result means rendering or saving failed, so the tap does nothing.
                if (!image.isEmpty()) listener.onEmojiSelected(image, e);
            });
            view.setText(e);
            view.setTextSize(28);
        }
        gifs = row(content);
        StickersView packs = new StickersView(context, (id, stickerItem, ref) -> {
            if (listener != null) listener.onStickerSelected(toSticker(stickerItem));
        });
        // A height of 0 with weight 1 gives the packs all the height left after the three rows of
        // 56 dp.
        content.addView(packs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(content);
    }

    public void setListener(@Nullable SelectionStickerListener listener) {
        this.listener = listener;
    }

    private LinearLayout row(LinearLayout content) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        scroll.addView(row);
        content.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(56)));
        return row;
    }

    private TextView addButton(LinearLayout row, @StringRes int text, Runnable action) {
        TextView button = new TextView(getContext());
        if (text != 0) button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        button.setPadding(Screen.dp(16), 0, Screen.dp(16), 0);
        button.setOnClickListener(v -> {
            if (listener != null) action.run();
        });
        row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    /** The pack's sticker at 256 px, its image's "width_height" as its entity id. */
    private static Sticker toSticker(StickerItem item) {
        JSONObject image = item.getImage(256);
        // The height falls back to the width, and a missing width reads as 0. For example, width
        // 256 and height 240 give "256_240". An image of null gives an empty id and an empty URL.
        String size = image == null ? "" : image.optInt("width") + "_" + image.optInt("height", image.optInt("width"));
        return new Sticker(item.getId(), image == null ? "" : image.optString("url"), item.animationUrl(), size);
    }

    /** The emoji drawn into a picture in the cache; its address. */
    private String emojiImage(String emoji) {
        // The file name comes from the emoji's first code point only. A file written once is
        // reused by later taps and by any view using the same cache directory.
        File file = new File(getContext().getCacheDir(), "emoji_" + Integer.toHexString(emoji.codePointAt(0)) + ".png");
        if (!file.exists()) {
            int size = Screen.dp(96);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The text is 80% of the side and is centred horizontally, with its baseline at 80% of
            // the height. At 288 px, that is a size of 230.4 px and a baseline at y = 230.4.
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(emoji, size / 2f, size * 0.8f, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A failed compress is turned into the same path as a write error: the partial
                // file is deleted and "" is returned, so the next tap tries again.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress");
            } catch (IOException e) {
                file.delete();
                return "";
            }
        }
        return Uri.fromFile(file).toString();
    }

    /** The user's GIFs (their documents of type 3), loaded when the picker shows. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Loading starts only while no subscription is held. An error clears it so that the next
        // show retries, but a success keeps it, so the GIFs load once.
        if (visibility != VISIBLE || gifsLoading != null) return;
        gifsLoading = new DocsGetGifs().toUiObservable().subscribe(this::showGifs, error -> gifsLoading = null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gifsLoading != null) {
            // Dispose and clear, so that reattaching and showing again starts a fresh load.
            gifsLoading.dispose();
            gifsLoading = null;
        }
    }

    private void showGifs(List<? extends GifItem> items) {
        // Each result replaces the row's contents with one 56 dp square per GIF, in the order
        // received.
        gifs.removeAllViews();
        for (GifItem item : items) {
            VKImageView view = new VKImageView(getContext());
            view.load(item.getGifUrl());
            view.setOnClickListener(v -> {
                if (listener != null) listener.onGifSelected(item);
            });
            gifs.addView(view, new LinearLayout.LayoutParams(Screen.dp(56), Screen.dp(56)));
        }
    }

    public boolean isInteracting() {
        return false;
    }

    public void hideStickers() {
        // Only the opacity changes. The views, their listeners and the loaded GIFs stay in place.
        setAlpha(0f);
    }

    public void showStickers() {
        setAlpha(1f);
    }
}
