/*
 * Builds a horizontally scrollable row of share-action buttons and reports which one the user
 * tapped. setActions clears the row, then adds one custom-drawn ActionButton for each action that
 * ActionsInfo allows, in a fixed order. Each button sits in a FrameLayout wrapper inside a single
 * LinearLayout, and buttonCount counts the buttons added. onLayout gives every wrapper either an
 * equal share of the width or the fixed button width, so the row scrolls when the buttons do not
 * fit. Taps go through one shared listener that passes the button's action id to the
 * ActionListener.
 */
package com.vk.sharing.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.ContextExtKt;
import com.vk.core.util.Screen;
import com.vk.dto.newsfeed.entries.Post;
import com.vk.hints.HintsManager;
import com.vk.sharing.action.ActionsInfo;
import com.vk.sharing.attachment.AttachmentInfo;
import com.vk.stories.StoriesController;

public final class SharingActionsView extends HorizontalScrollView {
    /**
     * One listener is shared by all buttons. The cast holds because addButton registers it only on
     * ActionButton views. Taps are dropped while no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SharingActionsView.this.listener != null) {
                SharingActionsView.this.listener.onActionSelected(((ActionButton) view).actionId);
            }
        }
    };
    private LinearLayout container;
    /**
     * onLayout divides by this count. It stays equal to the container's child count because
     * setActions pairs every addButton call with an increment.
     */
    private int buttonCount;
    @Nullable
    private ActionListener listener;

    /**
     * The ids come from setActions: 1 copy link, 2 internal share, 6 send in message, 3 stories, 4
     * external app, 5 more.
     */
    interface ActionListener {
        void onActionSelected(int i);
    }

    public SharingActionsView(Context context) {
        super(context);
        // All three constructors funnel into init, so the container exists before setActions runs.
        init();
    }

    public SharingActionsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public SharingActionsView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Returns the button rather than its wrapper, so callers can post work on the button itself.
     */
    private View addButton(int id, @DrawableRes int drawableId, @StringRes int stringId) {
        Context context = getContext();
        String title = context.getString(stringId);
        ActionButton buttonView = new ActionButton(context, id, ContextCompat.getDrawable(context, drawableId), title);
        buttonView.setOnClickListener(this.clickListener);
        buttonView.setContentDescription(title);
        FrameLayout buttonContainer = new FrameLayout(getContext());
        // Gravity 1 is CENTER_HORIZONTAL. It centers the fixed-size button when its wrapper is
        // wider than the button.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttonContainer.addView(buttonView, frameParams);
        // Zero width with weight 1 splits the row evenly until onLayout sets explicit widths.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.weight = 1.0f;
        this.container.addView(buttonContainer, linearParams);
        return buttonView;
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHorizontalScrollBarEnabled(false);
        // Every wrapper goes into this single child, which is what the scroll view scrolls.
        this.container = new LinearLayout(getContext());
        addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // Shows the repost hint just below the given button; tapping the hint clicks the button.
    static void runWithActivity(View view, Activity activity) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        rect.offset(0, Screen.dp(10));
        HintsManager.AnchoredHint hint = new HintsManager.AnchoredHint("stories:sharing_repost_hint", rect);
        hint.setOnHintClickListener(new SharingActionClickListener(view));
        ((HintsManager.Hint) hint).show(activity);
    }

    /**
     * Simulates a tap on the given view. For an ActionButton, that tap reaches the shared click
     * listener.
     */
    static void handleClick(View view, View clickedView) {
        view.performClick();
    }

    public void setActions(@NonNull ActionsInfo info, AttachmentInfo attachmentInfo) {
        // Clearing the views and resetting the count together keeps them in step when setActions
        // is called again.
        this.container.removeAllViews();
        this.buttonCount = 0;
        if (info.canCopyLink()) {
            addButton(1, R.drawable.ic_copy_link_28, R.string.share_link);
            this.buttonCount++;
        }
        if (info.canShareInternally()) {
            addButton(2, R.drawable.ic_multidevice_28, R.string.share_internal_title);
            this.buttonCount++;
        }
        if (info.canSendInMessage()) {
            addButton(6, R.drawable.ic_send_outline_28, R.string.send_in_message);
            this.buttonCount++;
        }
        if (info.canAddToStories()) {
            View button = addButton(3, R.drawable.ic_share_story_28, R.string.share_add_to_stories);
            // The extras are read only when the stories action is offered. If they hold no "post",
            // no hint is scheduled.
            Post post = (Post) attachmentInfo.getExtras().getParcelable("post");
            Activity activity = ContextExtKt.toActivity(getContext());
            if (post != null && activity != null && StoriesController.isSharingHintEnabled()) {
                // The delay gives the button time to be laid out and attached. Without it,
                // getGlobalVisibleRect in runWithActivity could report an empty or stale rectangle.
                button.postDelayed(new SharingActionRunnable(button, activity), 500L);
            }
            this.buttonCount++;
        }
        if (info.canShareExternally()) {
            addButton(4, R.drawable.ic_external_app_outline_28, R.string.share_external_title);
            this.buttonCount++;
        }
        if (info.hasMore()) {
            addButton(5, R.drawable.ic_more_32, R.string.more_menu);
            this.buttonCount++;
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);
        // Example: 400dp available with 4 buttons needs 320dp, so each wrapper gets 100dp. With 6
        // buttons, 480dp exceeds 400dp, so each stays at 80dp and the row scrolls. With no buttons
        // the loop never runs, so the division is never reached.
        int availableWidth = (right - left - getPaddingLeft()) - getPaddingRight();
        boolean isFixedWidth = availableWidth >= this.buttonCount * ActionButton.buttonWidth;
        boolean widthChanged = false;
        for (int i = 0; i != this.container.getChildCount(); i++) {
            int buttonWidth = !isFixedWidth ? ActionButton.buttonWidth : availableWidth / this.buttonCount;
            // This overrides the weight-based width from addButton. When a width changes the
            // container is laid out again, so the width computed here takes effect on the next pass.
            ViewGroup.LayoutParams params = this.container.getChildAt(i).getLayoutParams();
            // Accumulates across all children, so one differing width is enough to trigger a
            // relayout.
            widthChanged |= params.width != buttonWidth;
            params.width = buttonWidth;
        }
        // Relayout is requested only on a real change. Once the widths are already equal, the next
        // pass finds nothing to change and stops.
        if (widthChanged) {
            this.container.requestLayout();
        }
    }

    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
    }

    private static class ActionButton extends View {
        /**
         * measures every button at this fixed 80dp by 104dp size, so the geometry below uses fixed
         * offsets. The 64dp frame (8..72) and the 24dp icon (28..52) share a horizontal center at
         * 40dp and a vertical center at 36dp.
         */
        static final int buttonWidth = Screen.dp(80);
        static final int buttonHeight = Screen.dp(104);
        final int actionId;
        final Drawable background;
        Drawable icon;
        @ColorInt
        final int iconTint = VKThemeHelper.resolveColor(R.attr.accent_green);
        Layout titleLayout;
        final TextPaint textPaint;
        static final Rect iconBounds = new Rect(Screen.dp(28), Screen.dp(24), Screen.dp(52), Screen.dp(48));
        static final Rect frameBounds = new Rect(Screen.dp(8), Screen.dp(4), Screen.dp(72), Screen.dp(68));
        /**
         * The 76dp title box starts at 2dp, which leaves it centered in the 80dp width. It starts
         * just below the frame's 68dp bottom edge.
         */
        static final int textWidth = Screen.dp(76);
        static final int textLeft = Screen.dp(2);
        static final int textTop = Screen.dp(70);

        public ActionButton(Context context, int id, @Nullable Drawable icon, @Nullable String title) {
            super(context);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            this.textPaint = new TextPaint(1);
            this.textPaint.setTypeface(Typeface.SANS_SERIF);
            this.textPaint.setTextSize(Screen.dp(12));
            this.textPaint.setColor(VKThemeHelper.resolveColor(R.attr.text_secondary));
            this.background = VKThemeHelper.getThemedDrawable(R.drawable.bg_sharing_action_32);
            // Bounds are set once, because the button's size never changes.
            this.background.setBounds(frameBounds);
            this.actionId = id;
            setIcon(icon);
            setTitle(title);
            // The framework draws the View background before onDraw, so this drawable sits beneath
            // the frame, icon and title.
            setBackgroundResource(R.drawable.sharing_action_foreground);
        }

        public void setIcon(@Nullable Drawable icon) {
            if (icon != null) {
                // mutate gives this icon its own state, so the tint does not spread to other users
                // of the same resource.
                this.icon = DrawableCompat.wrap(icon).mutate();
                this.icon.setBounds(iconBounds);
                DrawableCompat.setTint(this.icon, this.iconTint);
            } else {
                this.icon = null;
            }
            invalidate();
        }

        public void setTitle(@Nullable String title) {
            if (title != null) {
                // Text wraps within the 76dp box and is centered on each line. A null title keeps
                // any previous layout.
                this.titleLayout = new StaticLayout(title, this.textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            this.background.draw(canvas);
            if (this.icon != null) {
                this.icon.draw(canvas);
            }
            if (this.titleLayout != null) {
                canvas.save();
                // Moves the origin to the title box, because StaticLayout draws from (0, 0).
                // restore undoes the move.
                canvas.translate(textLeft, textTop);
                this.titleLayout.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored. A wider wrapper from onLayout therefore only changes
            // where the button is centered, not its size.
            setMeasuredDimension(buttonWidth, buttonHeight);
        }
    }
}
