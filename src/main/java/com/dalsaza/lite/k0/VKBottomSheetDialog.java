/*
 * Wraps caller content in a coordinator layout whose sheet is driven by VkBottomSheetBehavior. The
 * sheet carries a toolbar that fades in as the sheet nears full expansion, an optional footer, an
 * optional topView pinned to the coordinator's bottom, and an optional fixed bottom bar with a
 * shadow. Setters store values in fields and touch views only once the layout exists;
 * createContentView, reached through every setContentView overload, applies the stored values.
 * Back presses, outside taps and swipes move the sheet to the dismiss state (5 unless dismissState
 * is positive), and the state callback cancels the dialog on reaching it. onStart replays the
 * saved state and, from state 5, moves to delayedState after 300 ms.
 */
package com.dalsaza.lite.k0;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vk.core.ui.VkBottomSheetBehavior;
import com.vk.core.ui.themes.Themable;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.ui.tracking.internal.dialogs.UiTrackingDialog;
import com.vk.core.util.AnimationUtils;
import com.vk.core.util.Dismissable;
import com.vk.core.util.Screen;
import com.vk.extensions.ViewExtKt;
import com.vk.extensions.toolbar.ToolbarExt;
import com.dalsaza.lite.R;
import com.dalsaza.lite.ViewUtils;

public class VKBottomSheetDialog extends UiTrackingDialog implements Dismissable, Themable {
    private CoordinatorLayout coordinatorLayout;
    private View titleBar;
    private FrameLayout contentContainer;
    private Toolbar toolbar;
    @Nullable
    private MenuInflater menuInflater;
    @Nullable
    private Toolbar.OnMenuItemClickListener menuItemClickListener;
    private String title = "";
    private ViewGroup sheetContainer;
    private View footerView;
    private boolean canceledOnTouchOutside = true;
    /**
     * Becomes true once windowCloseOnTouchOutside has been read from the theme or overridden by
     * setCanceledOnTouchOutside.
     */
    private boolean attrsLoaded;
    private View topView;
    private View bottomView;
    boolean cancelable = true;
    private int peekHeight = -1;
    @MenuRes
    private int menuResId = -1;
    private boolean applyBottomMargin = false;
    @Nullable
    private Drawable navigationIcon = null;
    /**
     * Applied to the behaviour on creation and on each onStart; onStop copies the behaviour's live
     * state back here.
     */
    private int behaviorState = 5;
    private VkBottomSheetBehavior<ViewGroup> bottomSheetBehavior;
    private VkBottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    @SuppressLint("WrongConstant")
    private int dismissState = -1;
    /**
     * Target of the delayed move that onStart posts when behaviorState is 5.
     */
    private int delayedState = 4;
    /**
     * -1 leaves the toolbar's themed title colour in place.
     */
    private int titleColor = -1;
    /**
     * A value of 0 or less means the width is not capped.
     */
    private int maxWidth;
    private Handler handler = new Handler();

    /**
     * Resolves the theme's actionBarSize to pixels, or returns 0 when the attribute is absent; the
     * result serves as the footer's content offset and is added to the peek height.
     */
    private int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getContext().getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Builds the whole window content; res is inflated only when no view is passed. Order matters:
     * the sheet views must be looked up before a footer is attached and before the behaviour is
     * taken from sheetContainer. The content goes in at index 0, ahead of any children the title
     * container already has.
     */
    private View createContentView(int res, View view, ViewGroup.LayoutParams params) {
        coordinatorLayout = (CoordinatorLayout) View.inflate(getContext(), R.layout.vk_bottom_sheet_container, null);
        toolbar = coordinatorLayout.findViewById(R.id.toolbar);
        setupToolbar();
        if (view == null && res != 0) {
            view = getLayoutInflater().inflate(res, coordinatorLayout, false);
        }
        sheetContainer = coordinatorLayout.findViewById(R.id.design_bottom_sheet);
        titleBar = sheetContainer.findViewById(R.id.title_bar);
        footerPlaceholder = sheetContainer.findViewById(R.id.footer_placeholder);
        contentContainer = coordinatorLayout.findViewById(R.id.title_container);
        int bgColor = VKThemeHelper.resolveColor(R.attr.background_content);
        titleBar.setBackgroundColor(bgColor);
        // Content with its own background keeps it; otherwise the container gets the theme's
        // content colour.
        if (view.getBackground() == null) {
            contentContainer.setBackgroundColor(bgColor);
        }
        // A top view or footer set before this call is attached now; the parent check skips a view
        // that is already placed.
        if (topView != null) {
            if (topView.getParent() == null) {
                coordinatorLayout.addView(topView);
            }
        }
        if (footerView != null) {
            if (footerView.getParent() == null) {
                attachFooter(footerView);
            }
        }
        if (applyBottomMargin) {
            ViewGroup.LayoutParams layoutParams = sheetContainer.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = ViewUtils.getNavigationBarHeight();
            }
        }
        // The behaviour receives the stored state, callback and hideability so that settings made
        // before setContentView still apply. Peek height and width are pushed afterwards because
        // their setters skipped them while the sheet was absent.
        bottomSheetBehavior = VkBottomSheetBehavior.from(sheetContainer);
        bottomSheetBehavior.setState(behaviorState);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetBehavior.setHideable(cancelable);
        updatePeekHeight();
        updateWidth();

        if (params == null) {
            contentContainer.addView(view, 0);
        } else {
            contentContainer.addView(view, 0, params);
        }

        // An outside tap hides the sheet rather than dismissing directly; the state callback
        // cancels once the sheet reaches the dismiss state.
        coordinatorLayout.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelable && isShowing() && isCanceledOnTouchOutsideEnabled()) {
                    setBehaviorState((dismissState > 0) ? dismissState : 5);
                }
            }
        });
        // Offers dismiss to accessibility services only while cancelable, matching the touch path.
        ViewCompat.setAccessibilityDelegate(sheetContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        // With a bottom view, a vertical LinearLayout gives the coordinator the remaining height
        // (weight 1) above the bar, and a FrameLayout overlays a 4dp shadow just above it. For
        // example, a bar with no positive height is treated as 68dp, so the shadow sits 68dp from
        // the bottom.
        if (bottomView != null) {
            int bvHeight = bottomView.getLayoutParams().height;
            bvHeight = bvHeight > 0 ? bvHeight : Screen.dp(68);

            LinearLayout container = new LinearLayout(getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setOrientation(LinearLayout.VERTICAL);
            coordinatorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            container.addView(coordinatorLayout);
            container.addView(bottomView);

            FrameLayout parentContainer = new FrameLayout(getContext());
            parentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(container);

            View shadow = new View(getContext());
            shadow.setBackgroundResource(R.drawable.vk_shadow_top);
            FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(4), Gravity.BOTTOM);
            topLayoutParams.bottomMargin = bvHeight;
            shadow.setLayoutParams(topLayoutParams);

            parentContainer.addView(shadow);
            return parentContainer;
        } else {
            return coordinatorLayout;
        }
    }

    /**
     * Applies the stored title colour, icon, menu and title. The toolbar starts invisible and only
     * onSlide reveals it. Without a custom icon, a back arrow is decoded and tinted grey, and
     * navigation clicks always cancel the dialog.
     */
    private void setupToolbar() {
        if (titleColor != -1) {
            toolbar.setTitleTextColor(titleColor);
        }
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        } else {
            toolbar.setNavigationIcon(new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.vk_ic_back_outline_24)));
            toolbar.setNavigationContentDescription(R.string.back);
            Drawable drawable = toolbar.getNavigationIcon();
            drawable.setColorFilter(ContextCompat.getColor(toolbar.getContext(), R.color.grey_600), PorterDuff.Mode.MULTIPLY);
        }
        // The menu is inflated only when both a resource id and an inflater are set.
        if (menuResId != -1 && menuInflater != null) {
            menuInflater.inflate(menuResId, toolbar.getMenu());
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        toolbar.setTitle(title);
        toolbar.setVisibility(View.INVISIBLE);
        ToolbarExt.applyTheme(toolbar);
        ViewExtKt.applyIconTint(toolbar, R.attr.header_icon);
    }

    private View footerPlaceholder;

    /**
     * Adding a footer shows the title bar, hides the placeholder and pushes the content down by
     * one action bar height so the title bar does not cover it. The sheet views come from
     * createContentView, so that must have run first.
     */
    private void attachFooter(@NonNull View footerView) {
        sheetContainer.addView(footerView);
        titleBar.setVisibility(View.VISIBLE);
        footerPlaceholder.setVisibility(View.GONE);
        ((ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams()).topMargin = getActionBarSize();
    }

    public VKBottomSheetDialog(@NonNull Context context) {
        this(context, 0);
    }

    public VKBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        // A theme of 0 is swapped for a resolved one by getThemeResId.
        super(context, getThemeResId(context, theme));
        bottomSheetCallback = new VkBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Reaching the dismiss state cancels the dialog, which is how outside taps, back
                // presses and swipes all end it.
                if (newState == (dismissState > 0 ? dismissState : 5)) {
                    cancel();
                }
                // States 4 and 5 force the sheet to lay out and redraw again.
                if (newState == 4 || newState == 5) {
                    bottomSheet.requestLayout();
                    bottomSheet.invalidate();
                }
            }

            @Override
            public void onStateChanging(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Past 80% of the slide the toolbar fades in while the footer fades out
                if (slideOffset < 0.8f || title.isEmpty()) {
                    // An empty title keeps the toolbar hidden at every offset.
                    toolbar.setAlpha(0.0f);
                    toolbar.setVisibility(View.INVISIBLE);
                    if (footerView != null) {
                        footerView.setAlpha(1.0f);
                        footerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Maps the last fifth of the slide onto 0 to 1. At slideOffset 0.9, alpha is
                    // (0.9 - 0.8) / 0.2 ≈ 0.5, so toolbar and footer are both half visible; the
                    // footer turns invisible once alpha reaches 1.
                    float alpha = (slideOffset - 0.8f) / 0.19999999f;
                    toolbar.setAlpha(alpha);
                    toolbar.setVisibility(View.VISIBLE);
                    if (footerView != null) {
                        footerView.setAlpha(1.0f - alpha);
                        footerView.setVisibility(alpha >= 1.0f ? View.INVISIBLE : View.VISIBLE);
                    }
                }
                if (topView != null) {
                    // Leaves topView at the coordinator's bottom until the sheet's top drops below
                    // topView's top edge, then pushes it down with the sheet. For example, sheet
                    // top 1500, topView height 200 and coordinator height 1600 give 100, so
                    // topView moves down 100 px; a result of 0 or less resets it.
                    int translationY = bottomSheet.getTop() + topView.getHeight() - coordinatorLayout.getHeight();
                    if (translationY > 0) {
                        topView.setTranslationY(translationY);
                    } else {
                        topView.setTranslationY(0);
                    }
                }
            }
        };
        // Requested in the constructor so it comes before any setContentView call.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Needs createContentView to have run, since the behaviour is created there.
     */
    public void setBehaviorState(int state) {
        behaviorState = state;
        bottomSheetBehavior.setState(behaviorState);
    }

    /**
     * Copies the view's layout params into coordinator params anchored bottom-centre and raises
     * its elevation so it draws over the sheet. A fully transparent outline keeps that elevation
     * from casting a shadow. The view is added at once if the layout exists, otherwise in
     * createContentView.
     */
    public void setTopView(@NonNull View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        CoordinatorLayout.LayoutParams coordinatorParams;

        if (params == null) {
            coordinatorParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            coordinatorParams = new CoordinatorLayout.LayoutParams(params);
        }
        coordinatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        view.setLayoutParams(coordinatorParams);
        view.setElevation(100);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setAlpha(0.0f);
            }
        });
        topView = view;
        if (coordinatorLayout != null) {
            coordinatorLayout.addView(topView);
        }
        updateWidth();
    }

    /**
     * null becomes an empty title, which also keeps the toolbar hidden while sliding.
     */
    public void setTitleText(String text) {
        title = text == null ? "" : text;
        updateTitle();
    }

    public void setDismissState(int state) {
        dismissState = state;
    }

    public void setFooterView(@NonNull View v) {
        footerView = v;
        if (sheetContainer != null) {
            attachFooter(v);
        }
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
        updateWidth();
    }

    /**
     * Reads windowCloseOnTouchOutside from the dialog theme once, defaulting to true, and caches
     * the result. An explicit setCanceledOnTouchOutside marks it loaded, so the theme value never
     * overrides that call.
     */
    private boolean isCanceledOnTouchOutsideEnabled() {
        if (!attrsLoaded) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            attrsLoaded = true;
        }
        return canceledOnTouchOutside;
    }

    /**
     * Adds the action bar height so the peek also shows the title area; for example, peekHeight
     * 300 with a 168 px action bar gives 468. Values of 0 or less leave the behaviour's peek
     * height unchanged.
     */
    private void updatePeekHeight() {
        if (bottomSheetBehavior != null) {
            if (peekHeight > 0) {
                bottomSheetBehavior.setPeekHeight(peekHeight + getActionBarSize());
            }
        }
    }

    /**
     * Caps widths only when the screen is at least maxWidth wide; on narrower screens the widths
     * stay as laid out. Only layout params change, and no relayout is requested here.
     */
    private void updateWidth() {
        if (maxWidth > 0 && Screen.getWidth() >= maxWidth) {
            if (sheetContainer != null) {
                sheetContainer.getLayoutParams().width = maxWidth;
            }
            if (topView != null) {
                topView.getLayoutParams().width = maxWidth;
            }
        }
    }

    private void updateTitle() {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Resolves a theme of 0 first from the context's bottomSheetDialogTheme attribute, then from a
     * fixed light style; non-zero ids pass through unchanged.
     */
    private static int getThemeResId(Context context, int themeId) {
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        updatePeekHeight();
    }

    public void setDelayedState(int state) {
        this.delayedState = state;
    }

    /**
     * Back hides the sheet through the behaviour instead of dismissing at once; the state callback
     * cancels when the dismiss state is reached.
     */
    @Override
    public void onBackPressed() {
        setBehaviorState(dismissState > 0 ? dismissState : 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window fills the screen so the coordinator can place both the sheet and the outside
        // tap area.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the saved state. When that state is 5, the sheet moves to delayedState after
        // 300 ms. topView stays hidden until then, and is placed one height below its spot so
        // onSlide can bring it up with the sheet.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(behaviorState);
            if (topView != null) {
                topView.setVisibility(View.INVISIBLE);
            }
            // Starting from state 5, move to the delayed state after a short pause
            if (behaviorState == 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setBehaviorState(delayedState);
                        if (topView != null) {
                            topView.setTranslationY(topView.getHeight());
                            topView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
            }
        }
    }

    @Override
    protected void onStop() {
        if(bottomSheetBehavior != null) {
            // Saved so the next onStart restores the sheet where it was.
            behaviorState = bottomSheetBehavior.getState();
        }
        super.onStop();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Only a real change reaches the behaviour, whose hideability follows cancelable.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setHideable(this.cancelable);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Enabling outside cancel also makes the dialog cancelable, because the outside tap
        // handler checks both flags.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        attrsLoaded = true;
    }

    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(createContentView(layoutResID, null, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(createContentView(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createContentView(0, view, params));
    }

    @Override
    public void show() {
        super.show();
        // The outside area fades to full opacity over 300 ms, starting 150 ms after show;
        // coordinatorLayout comes from setContentView, which must be called first.
        coordinatorLayout.findViewById(R.id.touch_outside).animate()
                .setStartDelay(150)
                .alpha(1.f)
                .setDuration(300)
                .setInterpolator(AnimationUtils.DEFAULT_INTERPOLATOR)
                .start();
    }

    /**
     * Reapplies the current theme to the toolbar and its icon tint; it does nothing before the
     * layout exists.
     */
    public void refreshToolbar() {
        if(toolbar != null) {
            ToolbarExt.applyTheme(toolbar);
            ViewExtKt.applyIconTint(toolbar, R.attr.header_icon);
        }
    }
}
