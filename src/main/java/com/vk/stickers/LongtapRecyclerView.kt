/*
 * Lets a held press on the list switch into a mode where sliding the finger picks among tagged
 * children instead of scrolling. A DOWN starts a timer set to the system long-press timeout. When
 * it fires, the view snapshots the children's screen rectangles; if the child under the press has
 * an R.id.id tag, it shrinks that child, replays the saved DOWN, notifies LongtapListener and
 * starts a one-second confirm timer. Moves then retarget between children, and UP or CANCEL hands
 * the event to the pressed child and resets all state.
 */
package com.vk.stickers

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

open class LongtapRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Id of the instance that holds the current gesture, or 0 when none does. It is shared by
         * every instance, so while list A owns a finger, list B only passes events to super.
         */
        private var touchOwnerId = 0
    }

    interface LongtapListener {
        fun onLongtapPressed(view: View)

        fun onLongtapConfirmed()

        fun onLongtapReleased()
    }

    private val config by lazy { ViewConfiguration.get(context) }

    private val touchSlop by lazy { config.scaledTouchSlop }

    private var longtapListener: LongtapListener? = null

    /**
     * Screen-space bounds of each child, stored by child index and taken when the long press
     * fires. Lookups map index i back to getChildAt(i).
     */
    private val childRects = mutableListOf<Rect>()

    private var touchedView: View? = null

    /**
     * Rect of the child hit last, so moves inside it skip the search.
     */
    private var hitRect: Rect? = null

    private var downX = 0

    private var downY = 0

    /**
     * Copy of the last DOWN, kept to be replayed to super once the long press triggers. It is
     * recycled on the next DOWN.
     */
    private var downEvent: MotionEvent? = null

    fun isLongtapActive() = isLongtapActive

    fun setLongtapListener(longtapListener: LongtapListener?) {
        this.longtapListener = longtapListener
    }

    private var isLongtapActive = false

    private var longPressSubscription: Disposable? = null

    private var longtapConfirmTimeoutSubscription: Disposable? = null

    private fun dispatchToSuper(ev: MotionEvent) = super.dispatchTouchEvent(ev)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Если на экране уже один палец, который держит стикеры, не пускаем второй
        if (touchOwnerId != 0 && touchOwnerId != id) {
            return super.dispatchTouchEvent(ev)
        }

        when(ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX.toInt()
                downY = ev.rawY.toInt()
                downEvent?.recycle()
                downEvent = MotionEvent.obtain(ev)
                startLongPressTimer()
                // здесь надо вернуть true, чтобы принять эвент и начать принимать положение пальца
                dispatchToSuper(ev)
                touchOwnerId = id
                return true
            }

            MotionEvent.ACTION_MOVE -> {

                // Leaving the slop before the timer fires cancels the long press, so an ordinary
                // drag stays a scroll.
                if (abs(ev.rawX - downX) > touchSlop || abs(ev.rawY - downY) > touchSlop) {
                    longPressSubscription?.dispose()
                }

                return if (!isLongtapActive) {
                    dispatchToSuper(ev)
                } else {
                    // In longtap mode moves are not passed to super, so the list does not scroll
                    // and the snapshotted rects keep matching the children.
                    retargetLongtap(ev)
                    true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isLongtapActive) {
                    dispatchToSuper(ev)
                } else {
                    // Goes to the child under the original press point, not the current finger
                    // position.
                    forwardToChildAt(ev)
                }
                isLongtapActive = false
                cancelLongPressTimer()
                cancelLongtapTimer()
                longtapListener?.onLongtapReleased()
                // Undoes the disallow set in collectChildRects.
                parent.requestDisallowInterceptTouchEvent(false)
                resetTouchedScale()
                touchOwnerId = 0
            }
        }

        return false
    }

    private fun retargetLongtap(ev: MotionEvent) {
        if (findTargetAt(ev.rawX.toInt(), ev.rawY.toInt())) {
            notifyLongtapPressed()
            cancelLongtapTimer()
            startLongtapTimer()
        }
    }

    private fun findTargetAt(rawX: Int, rawY: Int): Boolean {
        // The finger is still inside the same child, so nothing changes and the confirm timer
        // keeps running.
        if (hitRect?.contains(rawX, rawY) == true) {
            return false
        }

        for (i in 0 until childRects.size) {
            val rect = childRects[i]
            if (rect.contains(rawX, rawY)) {
                hitRect = rect
                val view = getChildAt(i)
                // Only tagged children become targets. An untagged child still becomes hitRect, so
                // later moves over it are ignored cheaply.
                if (view?.getTag(R.id.id) != null) {
                    resetTouchedScale()
                    touchedView = view
                    shrinkTouchedView()
                    return true
                }
                break
            }
        }

        return false
    }

    private fun forwardToChildAt(ev: MotionEvent) {
        for (i in 0 until childRects.size) {
            val rect = childRects[i]
            // The loop does not stop at the first match, so every rect that holds the down point
            // gets the event.
            if (rect.contains(downX, downY)) {
                hitRect = rect
                val view = getChildAt(i)
                view?.dispatchTouchEvent(ev)
            }
        }
    }

    private fun resetTouchedScale() {
        touchedView?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(300)?.start()
    }

    private fun shrinkTouchedView() {
        touchedView?.animate()?.scaleX(0.9f)?.scaleY(0.9f)?.setDuration(300)?.start()
    }

    private fun collectChildRects() {
        // Stops ancestors from taking over the gesture once longtap may begin.
        parent.requestDisallowInterceptTouchEvent(true)
        hitRect = null
        childRects.clear()
        val xy = intArrayOf(0, 0)
        for (i in 0 until childCount) {
            val rect = Rect()
            val childAt = getChildAt(i)
            childAt.getDrawingRect(rect)
            childAt.getLocationOnScreen(xy)
            rect.offset(xy[0], xy[1])
            childRects += rect
        }
    }

    private fun notifyLongtapPressed() {
        touchedView?.let { longtapListener?.onLongtapPressed(it) }
    }

    private fun startLongPressTimer() {
        longPressSubscription = Observable.timer(ViewConfiguration.getLongPressTimeout().toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                collectChildRects()

                if (findTargetAt(downX, downY)) {
                    isLongtapActive = true
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    // A copy is dispatched and then recycled, so downEvent itself stays owned by
                    // this view until the next DOWN.
                    val event = MotionEvent.obtain(downEvent)
                    event.setLocation(downX.toFloat(), downY.toFloat())
                    dispatchToSuper(event)
                    event.recycle()
                    notifyLongtapPressed()
                    startLongtapTimer()
                }
            }
    }

    private fun cancelLongPressTimer() {
        longPressSubscription?.dispose()
        longPressSubscription = null
    }

    private fun startLongtapTimer() {
        cancelLongtapTimer()
        // Restarts on every retarget, so onLongtapConfirmed fires only after the finger stays on
        // one child for a full second, and at most once per target.
        longtapConfirmTimeoutSubscription = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                longtapListener?.onLongtapConfirmed()
                cancelLongtapTimer()
            }
    }

    private fun cancelLongtapTimer() {
        longtapConfirmTimeoutSubscription?.dispose()
        longtapConfirmTimeoutSubscription = null
    }

}
