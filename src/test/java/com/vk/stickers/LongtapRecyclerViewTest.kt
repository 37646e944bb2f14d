/*
 * Checks LongtapRecyclerView's listener calls on a two-row list of 200-pixel rows, laid out at 400
 * by 800. Holding a finger on a row must report "pressed" for that row, then "confirmed", then
 * "released" on lift. Moving the finger before the hold is confirmed must end with only
 * "released".
 */
package com.vk.stickers

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.StandIns
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LongtapRecyclerViewTest {
    /**
     * Shared by both lists' listeners and cleared between the two cases, so each assertion sees
     * only its own list's calls.
     */
    private val events = mutableListOf<String>()

    private fun list(): LongtapRecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return LongtapRecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 2
                // Each row is a plain view 200 pixels high, so y 300 falls in row 1 (200 to 400).
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(activity).apply {
                    layoutParams = RecyclerView.LayoutParams(200, 200)
                }) {}
                // Stores the row's position as a tag, so the pressed callback can report which row
                // it got.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = holder.itemView.setTag(R.id.id, position)
            }
            setLongtapListener(object : LongtapRecyclerView.LongtapListener {
                override fun onLongtapPressed(view: View) { events.add("pressed ${view.getTag(R.id.id)}") }
                override fun onLongtapConfirmed() { events.add("confirmed") }
                override fun onLongtapReleased() { events.add("released") }
            })
            activity.setContentView(this)
            // Measuring and laying out by hand gives the rows fixed bounds without waiting for a
            // layout pass.
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 400, 800)
        }
    }

    private fun LongtapRecyclerView.touch(action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now. x 100 lies inside every 400-wide row.
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100f, y, 0))
    }

    @Test
    fun aHeldStickerIsPressedThenConfirmedAndAMoveBeforeTheTimeoutScrollsInstead() {
        val held = list()
        held.touch(MotionEvent.ACTION_DOWN, 300f)
        // The confirmation comes after a delay, so the test polls for it instead of sleeping a
        // fixed time.
        StandIns.await { "confirmed" in events }
        held.touch(MotionEvent.ACTION_UP, 300f)
        assertEquals(listOf("pressed 1", "confirmed", "released"), events)
        events.clear()
        val scrolled = list()
        scrolled.touch(MotionEvent.ACTION_DOWN, 300f)
        // A 200-pixel move before the timeout counts as a scroll, so neither press nor confirm
        // should be reported.
        scrolled.touch(MotionEvent.ACTION_MOVE, 500f)
        // Forty rounds of running the main looper with 20 ms sleeps give about 800 ms for any
        // pending confirm to fire before the check.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        scrolled.touch(MotionEvent.ACTION_UP, 500f)
        assertEquals(listOf("released"), events)
    }
}
