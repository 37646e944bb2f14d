/*
 * Keeps the story editor's stickers in one list, which sets the drawing order and, read backwards,
 * the order stickers are hit-tested. It turns single-finger touches into taps, drags and
 * deletions. A down picks the topmost CanvasSticker under the finger. Moves past the touch slop
 * start a drag that moves it and tracks the delete area. An up then sends a tap to the listener
 * for the sticker's type, or removes the sticker and ends the drag, or asks for a new text when it
 * lands on bare canvas. Each listener is optional, and setEditorListener fills five of them with
 * one object.
 */
package com.vk.attachpicker.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.vk.attachpicker.stickers.text.TextSticker;
import com.vk.core.util.Screen;
import com.vk.stories.clickable.stickers.StoryGeoSticker;
import com.vk.stories.clickable.stickers.StoryGifSticker;
import com.vk.stories.clickable.stickers.StoryHashtagSticker;
import com.vk.stories.clickable.stickers.StoryMarketItemSticker;
import com.vk.stories.clickable.stickers.StoryMentionSticker;
import com.vk.stories.clickable.stickers.StoryMusicSticker;
import com.vk.stories.clickable.stickers.StoryPollSticker;
import com.vk.stories.clickable.stickers.StoryQuestionSticker;
import com.vk.stories.clickable.stickers.StoryTimerSticker;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The editor's sticker canvas: draws the stickers in the order they came, lets a finger drag the
 * one under it, and tells the listeners which sticker was tapped.
 */
public class StickersDrawingViewGroup extends FrameLayout {
    /** Tells a tap on a time sticker. */
    public interface TimeStickerListener {
        void onTimerStickerTapped(StoryTimerSticker sticker);
    }

    /** Tells a tap on a hashtag sticker. */
    public interface HashtagStickerListener {
        void onHashtagStickerTapped(StoryHashtagSticker sticker);
    }

    /** Tells a tap on a mention sticker. */
    public interface MentionStickerListener {
        void onMentionStickerTapped(StoryMentionSticker sticker);
    }

    /** Tells a tap on a market item sticker. */
    public interface MarketItemStickerListener {
        void onMarketItemStickerTapped(StoryMarketItemSticker sticker);
    }

    /** Tells a tap on a poll sticker. */
    public interface PollStickerListener {
        void onPollStickerTapped(StoryPollSticker sticker);
    }

    /** Tells a tap on a question sticker. */
    public interface QuestionStickerListener {
        void onQuestionStickerTapped(StoryQuestionSticker sticker);
    }

    /** Tells a tap on a music sticker. */
    public interface MusicStickerListener {
        void onMusicStickerTapped(StoryMusicSticker sticker);
    }

    /** Tells a tap on a photo sticker, which steps its style. */
    public interface PhotoStickerListener {
        void onPhotoStickerChanged(StoryPhotoSticker sticker);
    }

    /** Tells that a drag has taken the moving sticker (the delete area shows while it moves). */
    public interface StickerMovementListener {
        /**
         * This is called once per gesture, when the finger first passes the touch slop, that is,
         * as a drag starts.
         */
        void onDragEnded();
    }

    /** Tells that the moving sticker was let go: newSticker is the one that takes its place, or null. */
    public interface StickerSelectionListener {
        /**
         * This view calls only onStickerSelectionChanged, always with null, when a drag ends on an
         * up or a cancel.
         */
        void onStickerSelectionChanged(@Nullable ISticker newSticker);

        void onStickerDeselected();

        void onStickerReleased();
    }

    /** Tells a tap on a text sticker, and a tap on the bare canvas, which asks for a new text. */
    public interface TextStickerListener {
        void onTextStickerEdit(TextSticker sticker);

        /**
         * This is called on an up whose gesture began on no sticker; this view ignores the boolean
         * it returns.
         */
        boolean onTextEditRequested();
    }

    /** Tells that the moving sticker came over the delete area or left it. */
    public interface DeleteAreaListener {
        void onDeleteAreaEnter();

        void onDeleteAreaExit();
    }

    /** Tells a tap on a place sticker, which steps its style. */
    public interface GeoStickerListener {
        void onGeoStickerEdited(StoryGeoSticker sticker);
    }

    /** Counts the stickers a story takes only so many of: the clickable ones and GIFs. */
    public final class ClickableCounter {
        /**
         * The count is made afresh on each call from the live list. Only instances of these seven
         * types count, so two hashtag stickers and one sticker of none of these types give 2.
         */
        public int getCount() {
            int count = 0;
            for (ISticker sticker : stickers) {
                if (sticker instanceof StoryHashtagSticker || sticker instanceof StoryQuestionSticker || sticker instanceof StoryPollSticker
                        || sticker instanceof StoryMarketItemSticker || sticker instanceof StoryMusicSticker || sticker instanceof StoryGeoSticker
                        || sticker instanceof StoryGifSticker) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Stickers are drawn from first to last and hit-tested from last to first, so the newest
     * sticker is on top and is picked first.
     */
    private final List<ISticker> stickers = new ArrayList<>();
    private final ClickableCounter clickableCounter = new ClickableCounter();
    /**
     * The distance, in pixels, that a finger must move from its down point before the touch counts
     * as a drag.
     */
    private final int touchSlop;
    @Nullable
    private TimeStickerListener timeStickerListener;
    @Nullable
    private HashtagStickerListener hashtagStickerListener;
    @Nullable
    private MentionStickerListener mentionStickerListener;
    @Nullable
    private QuestionStickerListener questionStickerListener;
    @Nullable
    private PollStickerListener pollStickerListener;
    @Nullable
    private MarketItemStickerListener marketItemStickerListener;
    @Nullable
    private PhotoStickerListener photoStickerListener;
    @Nullable
    private MusicStickerListener musicStickerListener;
    @Nullable
    private StickerMovementListener movementListener;
    @Nullable
    private StickerSelectionListener selectionListener;
    @Nullable
    private TextStickerListener textStickerListener;
    @Nullable
    private DeleteAreaListener deleteAreaListener;
    @Nullable
    private GeoStickerListener geoStickerListener;
    /**
     * The sticker under the current gesture's down point. It is null when the gesture began on
     * bare canvas, and after each up or cancel.
     */
    @Nullable
    private CanvasSticker movingSticker;
    /**
     * Reset on each down, so that enter and exit fire only when the state changes.
     */
    private boolean inDeleteArea;
    /**
     * The down point is used for the slop test; the last applied point is used for moving the
     * sticker step by step.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Set once the slop is passed; until then an up counts as a tap.
     */
    private boolean dragged;

    public StickersDrawingViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this line the stickers would not be
        // painted.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTimeStickerListener(@Nullable TimeStickerListener listener) {
        timeStickerListener = listener;
    }

    public void setHashtagStickerListener(@Nullable HashtagStickerListener listener) {
        hashtagStickerListener = listener;
    }

    public void setMentionStickerListener(@Nullable MentionStickerListener listener) {
        mentionStickerListener = listener;
    }

    public void setMarketItemStickerListener(@Nullable MarketItemStickerListener listener) {
        marketItemStickerListener = listener;
    }

    public void setPollStickerListener(@Nullable PollStickerListener listener) {
        pollStickerListener = listener;
    }

    public void setQuestionStickerListener(@Nullable QuestionStickerListener listener) {
        questionStickerListener = listener;
    }

    public void setPhotoStickerListener(@Nullable PhotoStickerListener listener) {
        photoStickerListener = listener;
    }

    public void setMusicStickerListener(@Nullable MusicStickerListener listener) {
        musicStickerListener = listener;
    }

    /** Adds it in the middle of the canvas. */
    /** The StickersDelegate of the editor takes the drags, the delete area, text and place stickers. */
    public <T extends StickerMovementListener & StickerSelectionListener & TextStickerListener & DeleteAreaListener & GeoStickerListener> void setEditorListener(@Nullable T listener) {
        // One object fills all five slots, so passing null clears all five together.
        movementListener = listener;
        selectionListener = listener;
        textStickerListener = listener;
        deleteAreaListener = listener;
        geoStickerListener = listener;
    }

    @Nullable
    public ISticker getMovingSticker() {
        return movingSticker;
    }

    public ClickableCounter getClickableCounter() {
        return clickableCounter;
    }

    public void addSticker(ISticker sticker) {
        // Centres the sticker: on a 1080x1920 canvas, a 400x200 sticker gets its top left at (340,
        // 860). The lambda returns Unit.INSTANCE because the Kotlin function type needs a value.
        addStickerWithArranger(sticker, (width, height, added) -> {
            added.setPosition(width / 2f - added.getOriginalWidth() / 2f, height / 2f - added.getOriginalHeight() / 2f);
            return Unit.INSTANCE;
        });
    }

    /** Adds it where the arranger puts it on the canvas of this size (once the canvas has one). */
    public void addStickerWithArranger(final ISticker sticker, final Function3<Integer, Integer, ISticker, Unit> arranger) {
        // The sticker joins the list at once, so it is drawn and can be hit even before the
        // arranger has placed it.
        stickers.add(sticker);
        if (getWidth() > 0) {
            arranger.invoke(getWidth(), getHeight(), sticker);
            invalidate();
        } else {
            // Before layout the width is 0, so arranging is put off through post and uses whatever
            // size the view has when it runs.
            post(() -> {
                arranger.invoke(getWidth(), getHeight(), sticker);
                invalidate();
            });
        }
    }

    public void removeSticker(ISticker sticker) {
        // A sticker that isn't in the list leaves the list unchanged, but the view still redraws.
        stickers.remove(sticker);
        invalidate();
    }

    public List<ISticker> getStickers() {
        // This is the live list: changes made through it change what is drawn, hit and counted,
        // but don't trigger a redraw.
        return stickers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ISticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down is always consumed, even on bare canvas, so that the view receives the
                // rest of the gesture.
                movingSticker = findSticker(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                inDeleteArea = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (movingSticker == null) return true;
                // The slop is measured as a straight line: with a slop of 24, a move of (15, 20)
                // is 25 away and starts the drag.
                if (!dragged && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragged = true;
                    if (movementListener != null) movementListener.onDragEnded();
                }
                if (dragged) {
                    // On the first dragged move, lastX and lastY still hold the down point. The
                    // sticker therefore catches up the whole distance moved within the slop and
                    // keeps its offset under the finger.
                    movingSticker.translateBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    // The delete test uses the finger's point, not the sticker's.
                    updateDeleteArea(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (movingSticker == null) {
                    // An up on bare canvas asks for a new text sticker.
                    if (textStickerListener != null) textStickerListener.onTextEditRequested();
                } else if (!dragged) {
                    // A tap, including one that moved less than the slop, goes to the listener for
                    // the sticker's type.
                    onStickerTapped(movingSticker);
                } else {
                    // Only a removable sticker released inside the delete circle is removed; in
                    // every case the drag ends.
                    if (inDeleteArea && movingSticker.isRemovable()) removeSticker(movingSticker);
                    endDrag();
                }
                movingSticker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends a drag without removing the sticker, and a gesture that never
                // dragged sends no tap.
                if (movingSticker != null && dragged) endDrag();
                movingSticker = null;
                return true;
            default:
                // Other actions, such as a second finger going down or up, change nothing.
                return true;
        }
    }

    /** The delete area sits at the bottom in the middle (StickerDeleteAreaView, 64 dp, 24 dp up). */
    private void updateDeleteArea(float x, float y) {
        // The circle is centred at half the width and Screen.dp(56) above the bottom, with a
        // radius of Screen.dp(56). If that value is 168 on a 1080x1920 view, the centre is (540,
        // 1752), and a finger at (540, 1650) is 102 away and so inside.
        boolean inArea = Math.hypot(x - getWidth() / 2f, y - (getHeight() - Screen.dp(56))) < Screen.dp(56);
        // Listeners hear only changes, so staying inside fires nothing.
        if (inArea == inDeleteArea) return;
        inDeleteArea = inArea;
        if (deleteAreaListener == null) return;
        if (inArea) {
            deleteAreaListener.onDeleteAreaEnter();
        } else {
            deleteAreaListener.onDeleteAreaExit();
        }
    }

    private void endDrag() {
        // Clears the moving sticker and tells the selection listener that no sticker is selected.
        movingSticker = null;
        if (selectionListener != null) selectionListener.onStickerSelectionChanged(null);
    }

    @Nullable
    private CanvasSticker findSticker(float x, float y) {
        // Walks the list from back to front, so the topmost sticker under the point wins when
        // several overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            ISticker sticker = stickers.get(i);
            // Only a CanvasSticker can be hit, because only it has contains.
            if (sticker instanceof CanvasSticker && ((CanvasSticker) sticker).contains(x, y)) {
                return (CanvasSticker) sticker;
            }
        }
        return null;
    }

    private void onStickerTapped(ISticker sticker) {
        // The branches are tried in order and the first match runs. A sticker that reaches the
        // mention branch stops there even with no listener. For the other types, a missing
        // listener lets the chain go on to test the types below.
        if (sticker instanceof StoryTimerSticker && timeStickerListener != null) {
            timeStickerListener.onTimerStickerTapped((StoryTimerSticker) sticker);
        } else if (sticker instanceof StoryMentionSticker) {
            if (mentionStickerListener != null) mentionStickerListener.onMentionStickerTapped((StoryMentionSticker) sticker);
        } else if (sticker instanceof StoryHashtagSticker && hashtagStickerListener != null) {
            hashtagStickerListener.onHashtagStickerTapped((StoryHashtagSticker) sticker);
        } else if (sticker instanceof StoryQuestionSticker && questionStickerListener != null) {
            questionStickerListener.onQuestionStickerTapped((StoryQuestionSticker) sticker);
        } else if (sticker instanceof StoryMarketItemSticker && marketItemStickerListener != null) {
            marketItemStickerListener.onMarketItemStickerTapped((StoryMarketItemSticker) sticker);
        } else if (sticker instanceof StoryPollSticker && pollStickerListener != null) {
            pollStickerListener.onPollStickerTapped((StoryPollSticker) sticker);
        } else if (sticker instanceof StoryPhotoSticker && photoStickerListener != null) {
            photoStickerListener.onPhotoStickerChanged((StoryPhotoSticker) sticker);
        } else if (sticker instanceof StoryMusicSticker && musicStickerListener != null) {
            musicStickerListener.onMusicStickerTapped((StoryMusicSticker) sticker);
        } else if (sticker instanceof TextSticker && textStickerListener != null) {
            textStickerListener.onTextStickerEdit((TextSticker) sticker);
        } else if (sticker instanceof StoryGeoSticker && geoStickerListener != null) {
            geoStickerListener.onGeoStickerEdited((StoryGeoSticker) sticker);
        }
    }
}
