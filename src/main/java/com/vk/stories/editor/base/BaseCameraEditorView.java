/*
 * Builds the story editor from its layout. It puts a video frame or the decoded photo file in the
 * photo view, then creates the sticker delegates. All of them share the sticker canvas and the
 * presenter, and most also take the animations delegate. Taps on stickers on the canvas go to one
 * StickersDelegate, picks from the sticker picker go to StickerEditorViewListener, and the panel
 * buttons call the matching delegate or the presenter. The helper classes reach the panels through
 * the package-level getters, which look each view up by id on every call. Close drops the editor
 * at once unless stickers or strokes exist, in which case it asks first.
 */
package com.vk.stories.editor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dalsaza.lite.R;
import com.vk.attachpicker.drawing.DrawingState;
import com.vk.attachpicker.drawing.DrawingView;
import com.vk.attachpicker.stickers.AnimationChoreographer;
import com.vk.attachpicker.stickers.ISticker;
import com.vk.attachpicker.stickers.StickersDrawingViewGroup;
import com.vk.attachpicker.stickers.selection.SelectionStickerView;
import com.vk.attachpicker.stickers.text.TextSticker;
import com.vk.attachpicker.stickers.text.TextStickerDialog;
import com.vk.attachpicker.stickers.text.TextStickerInfo;
import com.vk.attachpicker.widget.WidthSelectorView;
import com.vk.core.util.Screen;
import com.vk.attachpicker.fragment.StoryReporter;
import com.vk.stories.clickable.delegates.StoryBaseDialogDelegate;
import com.vk.stories.clickable.delegates.StoryCreateQuestionDelegate;
import com.vk.stories.clickable.delegates.StoryGeoStickerDelegate;
import com.vk.stories.clickable.delegates.StoryHashtagDelegate;
import com.vk.stories.clickable.delegates.StoryMarketItemDelegate;
import com.vk.stories.clickable.delegates.StoryMentionDelegate;
import com.vk.stories.clickable.delegates.StoryMusicDelegate;
import com.vk.stories.clickable.delegates.StoryPhotoStickerDelegate;
import com.vk.stories.clickable.delegates.StoryPollDelegate;
import com.vk.stories.clickable.delegates.StoryTimeDelegate;
import com.vk.stories.clickable.models.time.TimeStickerInfo;
import com.vk.stories.editor.background.StoryBackground;
import com.vk.stories.editor.background.StoryBackgroundEditorView;
import com.vk.stories.view.StickerDeleteAreaView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The story editor: the photo, the drawing and the sticker canvas over it, the panels around them
 * (the sticker picker, the drawing and background panels), and the sticker delegates that the
 * panels and taps on stickers reach.
 */
public class BaseCameraEditorView extends FrameLayout implements BaseCameraEditorContract.EditorView {
    /** How far below its place the background editor waits while hidden. */
    static final int BACKGROUND_EDITOR_OFFSET = Screen.dpToPx(240);

    /**
     * Holds the story type, media, screen state and editor container. The constructor registers
     * this view on it before the layout is built.
     */
    private final BaseCameraEditorPresenter presenter;
    /**
     * Created once per editor view and handed out by getAnimationStickerManager.
     */
    private final AnimationChoreographer animationChoreographer = new AnimationChoreographer();
    private final StickersDrawingViewGroup stickersDrawingView;
    private final DrawingView drawingView;
    private final StoryTimeDelegate timeStickerDelegate;
    private final StoryHashtagDelegate hashtagDelegate;
    private final StoryMentionDelegate mentionDelegate;
    private final StoryBaseDialogDelegate questionDelegate;
    private final StoryPhotoStickerDelegate photoStickerDelegate;
    private final StoryPollDelegate pollStickerDelegate;
    private final StoryMarketItemDelegate marketItemStickerDelegate;
    private final StoryMusicDelegate musicDelegate;
    private final BaseCameraEditorViewAnimationsDelegate animationsDelegate;
    private final SelectionStickerView stickersView;
    /**
     * The open text editor, set and read by the helper classes through the accessors below; null
     * while none is open.
     */
    @Nullable
    private TextStickerDialog currentTextDialog;
    /**
     * Non-null only while the discard question is showing. confirmClose returns early while it is
     * set, so repeated Close taps never stack dialogs. onEditorDismiss clears it.
     */
    @Nullable
    private Dialog exitDialog;
    /**
     * The style of the last text sticker added; null until the first one.
     */
    @Nullable
    private TextStickerInfo lastTextStickerInfo;

    public BaseCameraEditorView(Context context, BaseCameraEditorPresenter presenter) {
        super(context);
        this.presenter = presenter;
        presenter.setView(this);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // every findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.story_camera_editor, this, true);
        ImageView photo = findViewById(R.id.editor_photo);
        // Only a video story shows the save button; a photo story leaves it as the layout sets it.
        if (presenter.getStoryType() == BaseCameraEditorContract.ContentType.VIDEO) {
            photo.setImageBitmap(presenter.getVideoFrame());
            View save = findViewById(R.id.editor_save);
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(v -> presenter.saveVideo());
        } else {
            // Decodes the whole file at full size on the calling thread. If decoding fails,
            // BitmapFactory returns null and the photo view stays empty.
            photo.setImageBitmap(BitmapFactory.decodeFile(presenter.getMultiData().getFile().getPath()));
        }
        stickersDrawingView = findViewById(R.id.editor_stickers);
        drawingView = findViewById(R.id.editor_drawing);
        // Built before the sticker delegates, because most of them take it as a constructor
        // argument.
        animationsDelegate = new BaseCameraEditorViewAnimationsDelegate(this, presenter);
        timeStickerDelegate = new StoryTimeDelegate(stickersDrawingView, animationsDelegate);
        // The first argument is true on phones and false on tablets, as Screen.isTablet decides;
        // the mention delegate below gets the same flag.
        hashtagDelegate = new StoryHashtagDelegate(!Screen.isTablet(context), stickersDrawingView, animationsDelegate, presenter);
        mentionDelegate = new StoryMentionDelegate(!Screen.isTablet(context), stickersDrawingView, animationsDelegate, presenter);
        questionDelegate = new StoryCreateQuestionDelegate(stickersDrawingView, animationsDelegate, presenter);
        // These three delegates cast the context to Activity, so the editor must be built with an
        // Activity context or construction throws ClassCastException.
        photoStickerDelegate = new StoryPhotoStickerDelegate((Activity) context, presenter, stickersDrawingView);
        pollStickerDelegate = new StoryPollDelegate((Activity) context, presenter, stickersDrawingView, animationsDelegate);
        marketItemStickerDelegate = new StoryMarketItemDelegate((Activity) context, stickersDrawingView, animationsDelegate, presenter);
        musicDelegate = new StoryMusicDelegate(stickersDrawingView, animationsDelegate, presenter);
        // Taps, drags and the delete area go to the stickers delegate, which hands each sticker to its delegate.
        StickersDelegate stickersDelegate = new StickersDelegate(this, presenter, animationsDelegate);
        // One instance serves as the listener for the editor and for every sticker kind, so a new
        // sticker kind needs its own setter call here as well.
        stickersDrawingView.setEditorListener(stickersDelegate);
        stickersDrawingView.setTimeStickerListener(stickersDelegate);
        stickersDrawingView.setPhotoStickerListener(stickersDelegate);
        stickersDrawingView.setQuestionStickerListener(stickersDelegate);
        stickersDrawingView.setHashtagStickerListener(stickersDelegate);
        stickersDrawingView.setMarketItemStickerListener(stickersDelegate);
        stickersDrawingView.setMentionStickerListener(stickersDelegate);
        stickersDrawingView.setPollStickerListener(stickersDelegate);
        stickersDrawingView.setMusicStickerListener(stickersDelegate);
        stickersView = findViewById(R.id.editor_stickers_picker);
        // A pick in the sticker picker goes to StickerEditorViewListener, not to the canvas
        // delegate.
        stickersView.setListener(new StickerEditorViewListener(this, presenter, animationsDelegate));
        findViewById(R.id.editor_stickers_button).setOnClickListener(v -> presenter.openStickerPicker());
        findViewById(R.id.editor_text_button).setOnClickListener(v -> presenter.openTextEditor());
        findViewById(R.id.editor_close).setOnClickListener(v -> confirmClose());
        // Drawing: Draw slides the width panel in, a finger draws, Undo takes the last stroke, Done goes back.
        WidthSelectorView widths = findViewById(R.id.editor_drawing_width);
        // Each width chosen in the panel is passed straight to drawingView.setBrushWidth.
        widths.setOnWidthSelectedListener(new WidthChangeListener(drawingView::setBrushWidth));
        // Copies the panel's initial selection into the brush, so the first stroke matches the
        // width shown before the user picks one.
        drawingView.setBrushWidth(widths.getSelectedWidth());
        findViewById(R.id.editor_drawing_button).setOnClickListener(v -> animationsDelegate.switchToDrawingPanel());
        findViewById(R.id.editor_drawing_done).setOnClickListener(v -> animationsDelegate.showDrawingBottomPanel());
        getDrawingUndoButton().setOnClickListener(v -> drawingView.undo());
        // The sticker buttons pass null as their delegate's first argument, while a sticker tapped
        // on the canvas reaches the delegates through StickersDelegate.
        findViewById(R.id.editor_hashtag_sticker).setOnClickListener(v -> hashtagDelegate.show(null, presenter.getHashtagParams()));
        findViewById(R.id.editor_mention_sticker).setOnClickListener(v -> mentionDelegate.show(null));
        findViewById(R.id.editor_question_sticker).setOnClickListener(v -> {
            StoryReporter.reportQuestionStickerOpened();
            questionDelegate.showDialog(null);
        });
        findViewById(R.id.editor_poll_sticker).setOnClickListener(v -> pollStickerDelegate.openPollEditor(null));
        findViewById(R.id.editor_market_sticker).setOnClickListener(v -> marketItemStickerDelegate.openDialog(null));
        StoryBackgroundEditorView backgroundEditor = findViewById(R.id.editor_background_editor);
        backgroundEditor.setListener(new StoryBackgroundEditorView.Listener() {
            @Override
            public void onBackgroundChanged(@Nullable StoryBackground background) {
                // A null background falls back to plain black behind the photo.
                photo.setBackground(background != null ? background.toDrawable() : new ColorDrawable(Color.BLACK));
            }

            @Override
            public void onClose() {
                // Closing the background editor puts the presenter back in the EDITOR state before
                // the panels are animated.
                presenter.setScreenState(BaseCameraEditorContract.ScreenState.EDITOR);
                animationsDelegate.showBackgroundEditor();
            }
        });
        findViewById(R.id.editor_background_button).setOnClickListener(v -> {
            // The background button moves the presenter to the BACKGROUND state, then runs the
            // panel animation.
            presenter.setScreenState(BaseCameraEditorContract.ScreenState.BACKGROUND);
            animationsDelegate.returnToBottomPanel();
        });
        findViewById(R.id.editor_music_sticker).setOnClickListener(v -> musicDelegate.openMusicSelector(false));
        findViewById(R.id.editor_photo_sticker).setOnClickListener(v -> photoStickerDelegate.openPhotoPicker());
        // The time sticker takes no dialog: it is built at once from the presenter's 24-hour
        // setting and story time, then added.
        findViewById(R.id.editor_time_sticker).setOnClickListener(v ->
                timeStickerDelegate.addTimeSticker(new TimeStickerInfo(presenter.getTimeSettings().is24HourFormat(), presenter.getStoryTime())));
    }

    /** The brush's width, from the drawing panel. */
    interface EditorWidthCallback {
        void onWidthChanged(int width);
    }

    /** Close leaves at once an untouched story; one with stickers or a drawing asks first. */
    private void confirmClose() {
        // A second Close while the question is open does nothing.
        if (exitDialog != null) return;
        // A story counts as untouched when the canvas holds no stickers and the drawing state is
        // empty. For example, one text sticker and no strokes is enough to bring up the question.
        if (stickersDrawingView.getStickers().isEmpty() && drawingView.getDrawingState().isEmpty()) {
            onConfirmAction();
            return;
        }
        // Discard wraps onConfirmAction in EditorInvokeFunction and ConfirmClickListener. Cancel
        // does nothing beyond closing. Any dismissal, by either button or by back, runs
        // EditorDismissListener, which clears exitDialog.
        exitDialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.story_discard_changes)
                .setPositiveButton(R.string.story_discard, new ConfirmClickListener(new EditorInvokeFunction(this)))
                .setNegativeButton(R.string.cancel, DismissClickListener.instance)
                .setOnDismissListener(new EditorDismissListener(this))
                .show();
    }

    /**
     * Ignores the dialog and the button index and only runs the action; the confirm listener
     * forwards here.
     */
    static void onConfirmClick(Function0<?> action, DialogInterface dialog, int which) {
        action.invoke();
    }

    /** Cancel in the discard question: the dialog closes itself. */
    static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    void onEditorDismiss(DialogInterface dialog) {
        // Clearing the field lets the next Close tap build the question again.
        exitDialog = null;
    }

    /** The changes are dropped: the editor goes. */
    Unit onConfirmAction() {
        // Returns Unit.INSTANCE so the method can serve as a Kotlin Function0 through
        // EditorInvokeFunction.
        presenter.getEditorContainer().dismissEditor();
        return Unit.INSTANCE;
    }

    /** The story's music ends with the editor. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The superclass's detach runs first, then the presenter is told.
        presenter.onDetached();
    }

    /** The editor always has its photo or video under the background. */
    @Override
    public boolean isBackgroundOnly() {
        return false;
    }

    @Override
    public AnimationChoreographer getAnimationStickerManager() {
        return animationChoreographer;
    }

    DrawingState getDrawingState() {
        // The strokes drawn so far; confirmClose reads the same state directly from drawingView.
        return drawingView.getDrawingState();
    }

    public BaseCameraEditorPresenter getPresenter() {
        return presenter;
    }

    public StickersDrawingViewGroup getStickersDrawingView() {
        return stickersDrawingView;
    }

    @Nullable
    public StoryHashtagDelegate getHashtagDelegate() {
        return hashtagDelegate;
    }

    public BaseCameraEditorViewAnimationsDelegate getAnimationsDelegate() {
        return animationsDelegate;
    }

    public StoryMarketItemDelegate getMarketItemStickerDelegate() {
        return marketItemStickerDelegate;
    }

    public StoryPollDelegate getPollStickerDelegate() {
        return pollStickerDelegate;
    }

    public StoryMentionDelegate getMentionDelegate() {
        return mentionDelegate;
    }

    public StoryMusicDelegate getMusicDelegate() {
        return musicDelegate;
    }

    @Nullable
    public StoryBaseDialogDelegate getQuestionDelegate() {
        return questionDelegate;
    }

    @Nullable
    public StoryPhotoStickerDelegate getPhotoStickerDelegate() {
        return photoStickerDelegate;
    }

    @Nullable
    public StoryTimeDelegate getTimeStickerDelegate() {
        return timeStickerDelegate;
    }

    SelectionStickerView getStickersView() {
        // The sticker picker panel, which the animations delegate and listeners show and hide.
        return stickersView;
    }

    /** The place picker; this build has no places search, so none. */
    @Nullable
    StoryGeoStickerDelegate getGeoStickerDelegate() {
        return null;
    }

    @Nullable
    ISticker getMovingSticker() {
        // The sticker being dragged on the canvas right now, or null when none is; the delete area
        // logic depends on it.
        return stickersDrawingView.getMovingSticker();
    }

    @Nullable
    TextStickerDialog getCurrentTextDialog() {
        return currentTextDialog;
    }

    void setCurrentTextDialog(@Nullable TextStickerDialog dialog) {
        currentTextDialog = dialog;
    }

    @Nullable
    TextStickerInfo getLastTextStickerInfo() {
        return lastTextStickerInfo;
    }

    void setLastTextStickerInfo(TextStickerInfo info) {
        lastTextStickerInfo = info;
    }

    /** Done in the text editor on a new text: an empty one adds nothing. */
    void onTextStickerAdded(CharSequence text, TextStickerInfo info) {
        // TextUtils.isEmpty is true for null or zero length, so only those are dropped; text made
        // only of spaces still becomes a sticker.
        if (TextUtils.isEmpty(text)) return;
        stickersDrawingView.addSticker(new TextSticker(text, info));
        // The style is kept only after a sticker was really added, so getLastTextStickerInfo never
        // returns the style of discarded empty text.
        lastTextStickerInfo = info;
        // Tells the presenter the sticker set changed, passing false.
        presenter.onStickersChanged(false);
    }

    View getCloseButtonBackground() {
        // Returns the close button view itself, looked up by id on each call like the getters
        // below; nothing is cached.
        return findViewById(R.id.editor_close);
    }

    ViewGroup getTopButtonsPanel() {
        return findViewById(R.id.editor_top_buttons);
    }

    ViewGroup getBottomPanel() {
        return findViewById(R.id.editor_bottom_panel);
    }

    ViewGroup getEndButtonsPanel() {
        return findViewById(R.id.editor_end_buttons);
    }

    View getMuteButton() {
        return findViewById(R.id.editor_mute);
    }

    View getBackgroundEditor() {
        return findViewById(R.id.editor_background_editor);
    }

    View getDrawingBottomPanel() {
        return findViewById(R.id.editor_drawing_bottom_panel);
    }

    View getDrawingUndoContainer() {
        return findViewById(R.id.editor_drawing_undo_container);
    }

    View getDrawingUndoButton() {
        return findViewById(R.id.editor_drawing_undo);
    }

    StickerDeleteAreaView getStickerDeleteArea() {
        return findViewById(R.id.editor_delete_area);
    }

    void setStickersViewTouchesEnabled(boolean enabled) {
        // Touches are gated through the view's enabled flag; how a disabled canvas treats events
        // is decided inside StickersDrawingViewGroup.
        stickersDrawingView.setEnabled(enabled);
    }

    void setDrawingViewTouchesEnabled(boolean enabled) {
        // The same gate for the drawing layer, so a panel can stop strokes while it is open.
        drawingView.setEnabled(enabled);
    }
}
