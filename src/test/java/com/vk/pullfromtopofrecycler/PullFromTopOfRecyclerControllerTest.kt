/*
 * Checks that PullFromTopOfRecyclerController, once attached to a list whose first row is a
 * PullFromTopViewHolder, shows that row's entry only after a downward pull from the top passes its
 * threshold. It also checks that the controller reports the change once to its listener. Touches
 * are fed straight into dispatchTouchEvent at a fixed x.
 */
package com.vk.pullfromtopofrecycler

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PullFromTopOfRecyclerControllerTest {
    /**
     * There are thirty rows, each holding one text 100 high. Only position 0 has view type 0, so
     * only it gets the PullFromTopViewHolder.
     */
    private class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 30

        override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = FrameLayout(parent.context).apply {
                addView(TextView(parent.context).apply { text = "row"; height = 100 })
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return if (viewType == 0) PullFromTopViewHolder(row) else object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    /**
     * Down time and event time are 0 and x is 50, so only the action and y vary.
     */
    private fun RecyclerView.touch(action: Int, y: Float) = dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))

    @Test
    fun aPullOfTheThresholdFromTheTopShowsTheEntry() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = Rows()
        }
        activity.setContentView(list)
        // Idling lets the list lay out, so the holder at position 0 exists below.
        shadowOf(Looper.getMainLooper()).idle()
        val seen = ArrayList<Boolean>()
        PullFromTopOfRecyclerController(72).apply {
            setVisibilityListener(object : OnPullEntryVisibilityChangedListener {
                override fun onVisibilityChanged(visible: Boolean) {
                    seen.add(visible)
                }
            })
            attachToRecyclerView(list)
        }
        // The entry is the TextView inside the first row's frame.
        val entry = (list.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0)
        assertEquals(View.GONE, entry.visibility)
        list.touch(MotionEvent.ACTION_DOWN, 100f)
        // A move of 40 from the down point at 100 stays below the threshold of 72, so the entry
        // stays gone.
        list.touch(MotionEvent.ACTION_MOVE, 140f)
        assertEquals(View.GONE, entry.visibility)
        // At 80 the pull passes 72 and the entry shows.
        list.touch(MotionEvent.ACTION_MOVE, 180f)
        assertEquals(View.VISIBLE, entry.visibility)
        // The listener fired once, with true.
        assertEquals(listOf(true), seen)
    }
}
