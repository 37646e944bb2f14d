/*
 * Handles choices made in the story editor's sticker picker. Clickable stickers (question, music,
 * mention, geo, time, photo, hashtag, market item, poll) are handed to the matching delegate from
 * the editor view, mostly after closing the picker. Image, emoji, animated and GIF stickers go
 * through loadSticker: a loader Observable is mapped to a StickerData and fetched on an IO thread.
 * On the main thread the result is either added to the stickers view by addLoadedSticker or
 * reported by onStickerLoadFailed. Both endings cancel the delayed loading dialog, close the
 * picker and clear the presenter's emoji or sticker loading flag.
 */
package com.vk.stories.editor.base;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.vk.api.photos.PhotosAddEditorRecentSticker;
import com.vk.attachpicker.fragment.StoryReporter;
import com.vk.attachpicker.stickers.BitmapSticker;
import com.vk.attachpicker.stickers.ISticker;
import com.vk.attachpicker.stickers.PackLottieSticker;
import com.vk.attachpicker.stickers.PackSticker;
import com.vk.attachpicker.stickers.RLottieSticker;
import com.vk.attachpicker.stickers.StickersDrawingViewGroup;
import com.vk.attachpicker.stickers.selection.SelectionStickerListener;
import com.vk.attachpicker.stickers.selection.models.Sticker;
import com.vk.attachpicker.widget.LoadingDialog;
import com.vk.core.extensions.StringExt;
import com.vk.core.util.DebugUtils;
import com.vk.core.util.ResUtils;
import com.vk.core.util.ToastUtils;
import com.vk.dto.stickers.AnimatedStickerInfo;
import com.vk.dto.stories.model.GifItem;
import com.vk.dto.stories.model.StickerType;
import com.vk.imageloader.VKImageLoader;
import com.vk.log.L;
import com.vk.stickers.views.animation.VKAnimationLoader;
import com.vk.stories.StoriesController;
import com.vk.stories.clickable.StoryClickableController;
import com.vk.stories.clickable.delegates.StoryBaseDialogDelegate;
import com.vk.stories.clickable.delegates.StoryGeoStickerDelegate;
import com.vk.stories.clickable.delegates.StoryHashtagDelegate;
import com.vk.stories.clickable.delegates.StoryMarketItemDelegate;
import com.vk.stories.clickable.delegates.StoryMentionDelegate;
import com.vk.stories.clickable.delegates.StoryMusicDelegate;
import com.vk.stories.clickable.delegates.StoryPhotoStickerDelegate;
import com.vk.stories.clickable.delegates.StoryPollDelegate;
import com.vk.stories.clickable.delegates.StoryTimeDelegate;
import com.vk.stories.clickable.models.time.TimeStickerInfo;
import com.vk.stories.clickable.stickers.StoryGifSticker;
import com.vk.stories.clickable.stickers.StoryMarketItemSticker;
import com.vk.stories.clickable.stickers.StoryMentionSticker;
import com.vk.stories.clickable.stickers.StoryPollSticker;
import com.dalsaza.lite.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps no load state of its own; each loadSticker call creates its own LoadingDialogRunnable, so
 * overlapping loads each cancel or dismiss only their own dialog.
 */
public class StickerEditorViewListener implements SelectionStickerListener
{
    private final BaseCameraEditorPresenter presenter;
    private final BaseCameraEditorView editorView;
    private final BaseCameraEditorViewAnimationsDelegate animationsDelegate;
    /**
     * Handler on the main looper, used both to post the delayed loading dialog and to remove that
     * post, so both act on the same queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    StickerEditorViewListener(@NonNull BaseCameraEditorView editorView,
                              @NonNull BaseCameraEditorPresenter presenter,
                              @NonNull BaseCameraEditorViewAnimationsDelegate viewAnimationsDelegate)
    {
        this.editorView = editorView;
        this.presenter = presenter;
        this.animationsDelegate = viewAnimationsDelegate;
    }

    // Mapping of the loaded resources into sticker data, used by the loader functions
    static StickerData createGifStickerData(CloseableReference reference) throws Exception
    {
        // A null image is logged but not returned early; it fails the instanceof check below and
        // ends in the IllegalStateException.
        CloseableImage image = (CloseableImage) reference.get();
        if(image == null)
        {
            L.e("Can't fetch image from fresco");
        }
        // Only animated images are accepted; a static CloseableImage is logged and rejected with
        // IllegalStateException.
        if(image instanceof CloseableAnimatedImage)
        {
            return new StickerData(((CloseableAnimatedImage) image).getImageResult());
        }
        L.e("Unexpected type image from fresco " + image);
        throw new IllegalStateException();
    }

    static StickerData createLottieStickerData(String entityId, LottieComposition composition) throws Exception
    {
        return new StickerData(composition, entityId);
    }

    static StickerData createAnimatedStickerData(String entityId, AnimatedStickerInfo stickerInfo) throws Exception
    {
        return new StickerData(stickerInfo, entityId);
    }

    static StickerData createBitmapStickerData(boolean isEmoji, String entityId, Bitmap bitmap) throws Exception
    {
        return new StickerData(bitmap, isEmoji, entityId);
    }

    /**
     * Runs on the main thread after a successful load. The pending dialog post is removed first,
     * so a load finishing within the delay never shows it, and a dialog already shown is
     * dismissed; dialogRef still holds null if the post never ran. The sticker class is chosen
     * from StickerData.type, then the picker is closed and the matching loading flag is cleared.
     */
    private void addLoadedSticker(LoadingDialogRunnable loadingDialog, StickerData stickerData, String entityId)
    {
        mainHandler.removeCallbacks(loadingDialog);
        LoadingDialog.dismissSafely(loadingDialog.dialogRef.get());
        StickersDrawingViewGroup stickersView = editorView.getStickersDrawingView();
        // The base size is the shorter side of the stickers view, e.g. 1080 for a 1080x1920 view,
        // and 540 for an emoji after the halving below; before layout both measured sizes are 0,
        // giving 0.
        int defaultSize = Math.min(stickersView.getMeasuredWidth(), stickersView.getMeasuredHeight());
        boolean isEmoji = stickerData.type == StickerType.EMOJI;
        if(isEmoji)
        {
            // отмаштабируем эмоджи в два раза
            defaultSize /= 2;
        }
        if(stickerData.type == StickerType.LOTTIE)
        {
            final ISticker lottieSticker;
            // Only the AnimatedStickerInfo constructor of StickerData sets stickerInfo, so the
            // RLottie class needs both the flag and that data; otherwise the composition-based
            // sticker is built.
            if(StoriesController.isRLottieEnabled() && stickerData.stickerInfo != null)
            {
                lottieSticker = new RLottieSticker(stickerData.height, stickerData.width, stickerData.stickerInfo, entityId);
            }
            else
            {
                lottieSticker = new PackLottieSticker(stickerData.height, stickerData.width, stickerData.composition, entityId);
            }
            stickersView.addSticker(lottieSticker);
        }
        else if(stickerData.type == StickerType.GIF)
        {
            // GIF stickers ignore defaultSize; GIF StickerData never has its width or height set.
            stickersView.addSticker(new StoryGifSticker(stickerData.animatedImage, entityId));
        }
        else
        {
            // A non-zero width means the entity id parsed as width_height, e.g. "512_256" gives
            // width 512 and height 256 for PackSticker; an id such as "123" leaves width 0 and the
            // bitmap becomes a BitmapSticker given defaultSize.
            if(stickerData.width != 0)
            {
                stickersView.addSticker(new PackSticker(stickerData.height, stickerData.width, stickerData.bitmap, defaultSize, entityId));
            }
            else
            {
                stickersView.addSticker(new BitmapSticker(stickerData.bitmap, defaultSize, stickerData.type, entityId));
            }
        }
        // Same closing order as the failure path: the picker is closed, then exactly one of the
        // two loading flags is cleared, chosen by whether the sticker was an emoji.
        presenter.closeStickerPicker();
        if(isEmoji)
        {
            presenter.setEmojiLoading(false);
        }
        else
        {
            presenter.setStickerLoading(false);
        }
    }

    /**
     * Error counterpart of addLoadedSticker: removes the dialog post and dismisses any shown
     * dialog in the same way, closes the picker, shows the loading-error toast and clears the
     * emoji or sticker loading flag chosen by the caller.
     */
    private void onStickerLoadFailed(final LoadingDialogRunnable loadingDialog, boolean isEmoji)
    {
        mainHandler.removeCallbacks(loadingDialog);
        LoadingDialog.dismissSafely(loadingDialog.dialogRef.get());
        presenter.closeStickerPicker();
        ToastUtils.show(R.string.sticker_loading_error);
        if(isEmoji)
        {
            presenter.setEmojiLoading(false);
        }
        else
        {
            presenter.setStickerLoading(false);
        }
    }

    /**
     * The loading dialog is posted with a delay, so a quick load ends (and removes it) before it
     * shows.
     */
    private void loadSticker(final String url, StickerType type, final String entityId)
    {

        final LoadingDialogRunnable loadingDialog = new LoadingDialogRunnable();
        // The same runnable instance is later given to removeCallbacks, so cancelling works only
        // with this exact object.
        mainHandler.postDelayed(loadingDialog, 300);
        boolean isEmoji = type == StickerType.EMOJI;
        Observable<StickerData> stickerObservable = null;
        // The loader is chosen by type: emoji and static stickers as bitmaps, LOTTIE as RLottie
        // info or a Lottie composition depending on the same flag addLoadedSticker checks, GIF as
        // an animated image; each result is mapped to a StickerData whose type later drives
        // addLoadedSticker.
        if(type == StickerType.EMOJI || type == StickerType.STICKER)
        {
            stickerObservable = VKImageLoader.getBitmap(Uri.parse(url)).map(new StickerBitmapFunction(isEmoji, entityId));
        }
        else if(type == StickerType.LOTTIE)
        {
            if(StoriesController.isRLottieEnabled())
            {
                stickerObservable = VKAnimationLoader.Companion.loadAnimatedStickerInfo(url).map(new AnimatedStickerFunction(entityId));
            }
            else
            {
                stickerObservable = VKAnimationLoader.Companion.loadLottieComposition(url, entityId).map(new StickerLottieFunction(entityId));
            }
        }
        else if(type == StickerType.GIF)
        {
            stickerObservable = VKImageLoader
                    .loadAnimatedImage(Uri.parse(url))
                    .map(CloseableBitmapFunction.instance);
        }
        else
        {
            DebugUtils.logError("Can't loadAndShow sticker type: " + type);
        }

        //noinspection ConstantConditions
        Disposable d = stickerObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                        mainHandler.removeCallbacks(loadingDialog);
                        LoadingDialog.dismissSafely(loadingDialog.dialogRef.get());
                    }
                })
                .subscribe(new StickerResultConsumer(this, loadingDialog, entityId), new StickerErrorConsumer(this, loadingDialog, isEmoji));
        presenter.add(d);
    }

    @Override
    public void onQuestionStickerClosed()
    {
        StoryBaseDialogDelegate dialogDelegate = editorView.getQuestionDelegate();
        if(dialogDelegate != null)
        {
            StoryReporter.reportQuestionStickerOpened();
            presenter.closeStickerPicker();
            dialogDelegate.showDialog(null);
        }
    }

    @Override
    public void onMusicSelected(boolean isSnippet)
    {
        StoryMusicDelegate musicDelegate = editorView.getMusicDelegate();
        if(musicDelegate != null)
        {
            presenter.closeStickerPicker();
            musicDelegate.openMusicSelector(isSnippet);
        }
    }

    @Override
    public void onMentionSelected()
    {
        StoryMentionDelegate mentionDelegate = editorView.getMentionDelegate();
        if(mentionDelegate != null)
        {
            presenter.closeStickerPicker();
            mentionDelegate.show((StoryMentionSticker) null);
        }
    }

    @Override
    public void onGeoStickerSelected()
    {
        StoryGeoStickerDelegate geoStickerDelegate = editorView.getGeoStickerDelegate();
        if(geoStickerDelegate != null)
        {
            geoStickerDelegate.openGeoPicker(presenter.getGeoStickerParams());
            mainHandler.postDelayed(new PresenterTaskRunnable(presenter), 400);
        }
    }

    @Override
    public void onTimeStickerSelected(@Nullable TimeStickerInfo info)
    {
        StoryTimeDelegate timeDelegate = editorView.getTimeStickerDelegate();
        // A null info creates a new time sticker from the presenter's 24-hour setting and story
        // time; a given info is passed through unchanged.
        if(timeDelegate != null)
        {
            presenter.closeStickerPicker();
            boolean is24Hour = presenter.getTimeSettings().is24HourFormat();
            timeDelegate.addTimeSticker(info == null ? new TimeStickerInfo(is24Hour, presenter.getStoryTime()) : info);
        }
    }

    @Override
    public void onPhotoStickerSelected()
    {
        StoryPhotoStickerDelegate psDelegate = editorView.getPhotoStickerDelegate();
        if(psDelegate == null)
        {
            return;
        }
        psDelegate.openPhotoPicker();
    }

    @Override
    public void onHashtagSelected()
    {
        StoryHashtagDelegate hashtagDelegate = editorView.getHashtagDelegate();
        if(hashtagDelegate != null)
        {
            presenter.closeStickerPicker();
            hashtagDelegate.show(null, presenter.getHashtagParams());
        }
    }

    @Override
    public void onMarketItemSelected()
    {
        StoryMarketItemDelegate sIDelegate = editorView.getMarketItemStickerDelegate();
        if(sIDelegate != null)
        {
            presenter.closeStickerPicker();
            sIDelegate.openDialog((StoryMarketItemSticker) null);
        }
    }

    @Override
    public void onPollSelected()
    {
        StoryPollDelegate sPollDelegate = editorView.getPollStickerDelegate();
        if(sPollDelegate != null)
        {
            presenter.closeStickerPicker();
            sPollDelegate.openPollEditor((StoryPollSticker) null);
        }
    }

    @Override
    public void onGifSelected(GifItem item)
    {
        StickersDrawingViewGroup stickerView = editorView.getStickersDrawingView();
        int stickerCount = stickerView.getClickableCounter().getCount();
        int maxCount = StoryClickableController.getMaxCount(StickerType.GIF);
        if(stickerCount < maxCount)
        {
            loadSticker(item.getGifUrl(), StickerType.GIF, item.getId());
        }
        else
        {
            ToastUtils.showText(ResUtils.str(R.string.max_stickers_reached, Integer.toString(maxCount)));
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker)
    {
        PhotosAddEditorRecentSticker addRecentSticker = new PhotosAddEditorRecentSticker(sticker.getId());
        addRecentSticker.exec();
        if(!TextUtils.isEmpty(sticker.getAnimationUrl()) && presenter.isAnimatedStickersEnabled())
        {
            loadSticker(sticker.getAnimationUrl(), StickerType.LOTTIE, sticker.getEntityId());
        }
        else
        {
            loadSticker(sticker.getImageUrl(), StickerType.STICKER, sticker.getEntityId());
        }
    }

    @Override
    public void onStickerIdSelected(String url, int stickerId)
    {
        loadSticker(url, StickerType.STICKER, String.valueOf(stickerId));
    }

    @Override
    public void onEmojiSelected(String url, String id)
    {
        loadSticker(url, StickerType.EMOJI, id);
    }

    @Override
    public void onEditorUpdate()
    {
        presenter.refreshEditor();
    }

    @Override
    public void close()
    {
        animationsDelegate.hideStickersAndShowPanels();
        presenter.closeStickerPicker();
    }


    /**
     * Success entry point of a load; forwards to addLoadedSticker, which changes views and so
     * needs the main thread.
     */
    public void onStickerLoaded(LoadingDialogRunnable loadingDialog, String entityId, StickerData stickerData) throws Exception
    {
        addLoadedSticker(loadingDialog, stickerData, entityId);
    }

    /**
     * Error entry point; the throwable is not used, so every failure gets the same toast and
     * cleanup.
     */
    public void onStickerLoadError(LoadingDialogRunnable loadingDialog, boolean isEmoji, Throwable throwable) throws Exception
    {
        onStickerLoadFailed(loadingDialog, isEmoji);
    }

    /**
     * Posted to mainHandler, so run() executes on the main thread; dialogRef holds null until
     * then, and the cleanup paths read it only at the moment they run.
     */
    final class LoadingDialogRunnable implements Runnable
    {
        final AtomicReference<Dialog> dialogRef = new AtomicReference<>();

        private LoadingDialogRunnable()
        {
        }

        @Override
        public void run()
        {
            dialogRef.set(LoadingDialog.createDialog(editorView.getContext(), R.string.loading));
            dialogRef.get().show();
        }
    }

    /**
     * Result of one load: only the fields for its type are set and the rest stay null; width and
     * height stay 0 unless the entity id splits on '_' into exactly two parts.
     */
    static class StickerData
    {
        public Bitmap bitmap;
        public AnimatedImageResult animatedImage;
        public LottieComposition composition;
        @Nullable
        public AnimatedStickerInfo stickerInfo;
        public int width;
        public int height;
        public final StickerType type;

        /**
         * The size argument receives the entity id; the emoji flag only picks EMOJI or STICKER as
         * the type.
         */
        StickerData(Bitmap bitmap, boolean isEmoji, String size)
        {
            type = isEmoji ? StickerType.EMOJI : StickerType.STICKER;
            this.bitmap = bitmap;
            if(size != null)
            {
                parseSize(size);
            }
        }

        StickerData(@NonNull AnimatedStickerInfo stickerInfo, String size)
        {
            type = StickerType.LOTTIE;
            this.stickerInfo = stickerInfo;
            if(size != null)
            {
                parseSize(size);
            }
        }

        StickerData(AnimatedImageResult animatedImage)
        {
            type = StickerType.GIF;
            this.animatedImage = animatedImage;
        }

        StickerData(LottieComposition composition, String size)
        {
            type = StickerType.LOTTIE;
            this.composition = composition;
            if(size != null)
            {
                parseSize(size);
            }
        }

        private void parseSize(String size)
        {
            // "512_256" gives two parts and sets both dimensions; "512" or "1_2_3" give one or
            // three parts and leave both at 0.
            String sizes[] = size.split("_");
            if(sizes.length == 2)
            {
                width = StringExt.toIntSafe(sizes[0]);
                height = StringExt.toIntSafe(sizes[1]);
            }
        }
    }
}
