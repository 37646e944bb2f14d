package com.vk.extensions

import android.graphics.PorterDuff
import androidx.annotation.AttrRes
import androidx.appcompat.widget.Toolbar
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.toActivity

/** Tints the toolbar's navigation, overflow and menu icons with the theme colour of attr. */
fun Toolbar.applyIconTint(@AttrRes attr: Int) {
    val color = VKThemeHelper.resolveColor(attr)
    navigationIcon?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    overflowIcon?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    for (i in 0 until menu.size()) menu.getItem(i).icon?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/** Calls listener on each click of the view. */
fun android.view.View.setOnClick(listener: (android.view.View) -> Unit) = setOnClickListener(listener)

/** Shows the view, or hides it without keeping its space. */
fun android.view.View.setVisible(visible: Boolean) {
    visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
}

/** Gives the view's clicks to listener, but not one that comes right after another (isFastClick). */
fun android.view.View.setOnSingleClickListener(listener: android.view.View.OnClickListener) = setOnClickListener { if (!isFastClick()) listener.onClick(it) }

/** Gives each click of the view to listener. */
fun android.view.View.setClickListener(listener: android.view.View.OnClickListener?) = setOnClickListener(listener)

/** Requests the orientation, which Android refuses for a translucent activity on 8.0. */
fun android.app.Activity.setOrientationSafely(orientation: Int) {
    try {
        requestedOrientation = orientation
    } catch (e: IllegalStateException) {
        com.vk.log.L.e(e)
    }
}

/** Makes the view take the touches that land on it, or let them through to the views under it. */
@android.annotation.SuppressLint("ClickableViewAccessibility")
fun android.view.View.setSwallowTouches(swallow: Boolean) = setOnTouchListener { _, _ -> swallow }

/** Runs action once the view is laid out: at once if it is, else after its next layout. */
fun android.view.View.runOnLayout(action: () -> Unit) {
    if (isLaidOut && !isLayoutRequested) {
        action()
        return
    }
    doOnLayout(action)
}

/** Runs the listener with the view's new width and height whenever its layout changes its size. */
fun android.view.View.setOnSizeChangeListener(listener: (android.view.View, Int, Int) -> Unit) =
    addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) listener(view, right - left, bottom - top)
    }

fun android.view.View.setSize(width: Int, height: Int) {
    layoutParams = layoutParams.apply { this.width = width; this.height = height }
}

fun android.view.View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(left, top, right, bottom)
        layoutParams = it
    }
}

fun android.view.View.show() {
    visibility = android.view.View.VISIBLE
}

fun android.view.View.hide() {
    visibility = android.view.View.GONE
}

fun android.view.View.invisible() {
    visibility = android.view.View.INVISIBLE
}

/** Inflates the layout with this group as its parent. */
fun android.view.ViewGroup.inflate(@androidx.annotation.LayoutRes layout: Int, attachToRoot: Boolean): android.view.View =
    android.view.LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/** Changes the padding of the sides named, keeping the others. */
fun android.view.View.updatePadding(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) =
    setPadding(left, top, right, bottom)

/** Whether the screen shows navigation keys: the display is larger than the part the app may use. */
fun android.app.Activity.hasSoftKeys(): Boolean {
    val real = android.graphics.Point().also { windowManager.defaultDisplay.getRealSize(it) }
    val usable = android.graphics.Point().also { windowManager.defaultDisplay.getSize(it) }
    return real.x > usable.x || real.y > usable.y
}

fun <T : android.view.View> android.view.View.findView(@androidx.annotation.IdRes id: Int): T = findViewById(id)

/** The view, which runs onClick when tapped. */
fun <T : android.view.View> android.view.View.findView(@androidx.annotation.IdRes id: Int, onClick: (android.view.View) -> Unit): T =
    findViewById<T>(id).apply { setOnClickListener(onClick) }

/** Runs action on each tap of the view. */
fun android.view.View.onClick(action: (android.view.View) -> Unit) = setOnClickListener(action)

/** Runs action once, after the view's next layout. */
fun android.view.View.doOnLayout(action: () -> Unit) = addOnLayoutChangeListener(object : android.view.View.OnLayoutChangeListener {
    override fun onLayoutChange(v: android.view.View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        v.removeOnLayoutChangeListener(this)
        action()
    }
})

private var lastClick = 0L

/** Whether a click comes within 400 ms of the one before (that counts as a slip, not a click). */
fun isFastClick(): Boolean {
    val now = android.os.SystemClock.elapsedRealtime()
    return (now - lastClick < 400).also { lastClick = now }
}

/** Disposed when the fragment (or activity) is destroyed. */
fun io.reactivex.disposables.Disposable.bind(owner: androidx.lifecycle.LifecycleOwner) = apply {
    owner.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event ->
        if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) dispose()
    })
}

/** The toolbar's back arrow, which runs [onBack]. */
fun Toolbar.initBackButton(fragment: androidx.fragment.app.Fragment, onBack: () -> Unit) {
    setNavigationIcon(com.dalsaza.lite.R.drawable.vk_ic_back_outline_24)
    setNavigationOnClickListener { if (fragment.isAdded) onBack() }
}

/** The toolbar lifts (a shadow) while the list is scrolled from its top. */
fun Toolbar.attachToRecycler(recyclerView: androidx.recyclerview.widget.RecyclerView?) {
    recyclerView?.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrolled(view: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            elevation = if (view.canScrollVertically(-1)) com.vk.core.util.Screen.dp(4).toFloat() else 0f
        }
    })
}

/** The list's dividers between rows, which setEnabled turns off and on. */
class ListDecoration(context: android.content.Context) : androidx.recyclerview.widget.DividerItemDecoration(context, VERTICAL) {
    private var shown = true

    fun setEnabled(enabled: Boolean) {
        shown = enabled
    }

    override fun onDraw(c: android.graphics.Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        if (shown) super.onDraw(c, parent, state)
    }

    override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        if (shown) super.getItemOffsets(outRect, view, parent, state)
    }
}

fun com.vk.lists.RecyclerPaginatedView.setupItemDecoration(context: android.content.Context = this.context) =
    ListDecoration(context).also { recyclerView.addItemDecoration(it) }

/** The list's side padding: on a wide screen its rows keep to 640dp in the middle. */
fun com.vk.lists.RecyclerPaginatedView.updatePaddings(context: android.content.Context = this.context) {
    val width = context.resources.displayMetrics.widthPixels
    val side = maxOf(0, (width - com.vk.core.util.Screen.dp(640)) / 2)
    recyclerView.setPadding(side, recyclerView.paddingTop, side, recyclerView.paddingBottom)
    recyclerView.clipToPadding = false
}

/** Shows the text from start to end in the colour. */
fun android.text.SpannableStringBuilder.setForegroundColor(color: Int, start: Int, end: Int) =
    setSpan(android.text.style.ForegroundColorSpan(color), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

/** Where the view is on the screen. */
fun android.view.View.getRect() = android.graphics.Rect().also { getGlobalVisibleRect(it) }

/** Takes the text appearance that the theme gives attr. */
fun android.widget.TextView.setTextAppearanceAttr(@AttrRes attr: Int) {
    val value = android.util.TypedValue()
    if (context.theme.resolveAttribute(attr, value, true)) androidx.core.widget.TextViewCompat.setTextAppearance(this, value.resourceId)
}

/** Tints the image with the colour. */
fun android.widget.ImageView.setTint(@androidx.annotation.ColorRes color: Int) =
    setColorFilter(androidx.core.content.ContextCompat.getColor(context, color))

/** Disposed when the activity of the context is destroyed. */
fun io.reactivex.disposables.Disposable.disposeWith(context: android.content.Context) = bind(context.toActivity() as androidx.lifecycle.LifecycleOwner)

/** Shows the drawable tinted with the theme's colour of attr. */
fun android.widget.ImageView.setImageTinted(@androidx.annotation.DrawableRes drawable: Int, @AttrRes attr: Int) =
    setImageDrawable(com.vk.core.ui.themes.VKThemeHelper.getTintedDrawable(drawable, attr))

/** Sets the drawable, tinted with the theme's colour of attr, as the background. */
fun android.view.View.setTintedBackground(@androidx.annotation.DrawableRes drawable: Int, @AttrRes attr: Int) {
    background = com.vk.core.ui.themes.VKThemeHelper.getTintedDrawable(drawable, attr)
}

/** The view's top margin in its parent (0 without margins). */
fun android.view.View.getMarginTop() = (layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.topMargin ?: 0
