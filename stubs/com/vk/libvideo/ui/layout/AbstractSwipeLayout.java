package com.vk.libvideo.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the video player's swipe-to-close layout (the maker's video library can't be had):
 * a vertical drag moves the video views; let go past a quarter of the height, the screen is told
 * to dismiss, else they come back. Window insets pad the targets by their strategy. Volume, the
 * video views' alpha and the background's alpha are animatable properties.
 */
public abstract class AbstractSwipeLayout extends FrameLayout {
    public interface NavigationCallback {
        boolean canFastSeek();
        boolean isSwipeDisabled();
        boolean canSwipe();
        boolean isSwipeLocked();
        float getVolume();
        void setVolume(float volume);
        void seekTo(int toPosition);
        void onSwipeDismiss();
        void onViewHidden(View view, boolean occupyBeforeAnimation);
    }

    public enum InsetStrategy {
        IGNORE, APPLY_LEFT_RIGHT_BOTTOM, APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE, PROVIDE_INSETS_TO_CHILD
    }

    public static final Property<AbstractSwipeLayout, Float> VOLUME = new Property<AbstractSwipeLayout, Float>(Float.class, "volume") {
        @Override public Float get(AbstractSwipeLayout layout) { return layout.getVolume(); }
        @Override public void set(AbstractSwipeLayout layout, Float value) { layout.setVolume(value); }
    };
    public static final Property<AbstractSwipeLayout, Float> VIDEO_VIEWS_ALPHA = new Property<AbstractSwipeLayout, Float>(Float.class, "videoViewsAlpha") {
        @Override public Float get(AbstractSwipeLayout layout) { return layout.getVideoViewsAlpha(); }
        @Override public void set(AbstractSwipeLayout layout, Float value) { layout.setVideoViewsAlpha(value); }
    };
    public static final Property<AbstractSwipeLayout, Integer> BACKGROUND_ALPHA = new Property<AbstractSwipeLayout, Integer>(Integer.class, "backgroundAlpha") {
        @Override public Integer get(AbstractSwipeLayout layout) { return layout.getBackgroundAlpha(); }
        @Override public void set(AbstractSwipeLayout layout, Integer value) { layout.setBackgroundAlpha(value); }
    };

    protected NavigationCallback callback;
    private final Map<View, InsetStrategy> insetTargets = new LinkedHashMap<>();
    private final Map<View, InsetStrategy> videoInsetTargets = new LinkedHashMap<>();
    private float videoViewsAlpha = 1f;
    private int backgroundAlpha = 255;
    private float downY;
    private boolean dragging;

    public AbstractSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationCallback(NavigationCallback callback) {
        this.callback = callback;
    }

    public void addInsetTarget(View view, InsetStrategy strategy) {
        insetTargets.put(view, strategy);
    }

    public void addVideoInsetTarget(View view, InsetStrategy strategy) {
        videoInsetTargets.put(view, strategy);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        Configuration config = getResources().getConfiguration();
        boolean tabletLandscape = config.smallestScreenWidthDp >= 600 && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        for (Map<View, InsetStrategy> targets : java.util.Arrays.asList(insetTargets, videoInsetTargets)) {
            for (Map.Entry<View, InsetStrategy> target : targets.entrySet()) {
                InsetStrategy strategy = target.getValue();
                if (strategy == InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM || (strategy == InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE && tabletLandscape)) {
                    View view = target.getKey();
                    view.setPadding(insets.getSystemWindowInsetLeft(), view.getPaddingTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                } else if (strategy == InsetStrategy.PROVIDE_INSETS_TO_CHILD) {
                    target.getKey().dispatchApplyWindowInsets(insets);
                }
            }
        }
        return super.onApplyWindowInsets(insets);
    }

    public float getVolume() {
        return callback == null ? 0f : callback.getVolume();
    }

    public void setVolume(float volume) {
        if (callback != null) callback.setVolume(volume);
    }

    public float getVideoViewsAlpha() {
        return videoViewsAlpha;
    }

    public void setVideoViewsAlpha(float alpha) {
        videoViewsAlpha = alpha;
        for (View view : videoInsetTargets.keySet()) view.setAlpha(alpha);
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    private boolean swipeAllowed() {
        return callback != null && callback.canSwipe() && !callback.isSwipeDisabled() && !callback.isSwipeLocked();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && swipeAllowed()) {
            dragging = Math.abs(event.getY() - downY) > getHeight() / 20f;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return swipeAllowed();
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(dy);
                setBackgroundAlpha((int) (255 * Math.max(0f, 1f - Math.abs(dy) / getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(dy) > getHeight() / 4f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    callback.onSwipeDismiss();
                } else {
                    for (int i = 0; i < getChildCount(); i++) getChildAt(i).animate().translationY(0f);
                    setBackgroundAlpha(255);
                }
                return true;
            default:
                return false;
        }
    }
}
