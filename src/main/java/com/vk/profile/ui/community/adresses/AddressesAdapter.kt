/*
 * Lists a community's addresses in a RecyclerView, showing a title, the formatted address, the
 * distance from a last known location, the metro station and the work hours in each row. The
 * adapter owns the item list and the location, and each holder reads that location through its
 * inner-class link every time it binds. A new location therefore appears only after rows are
 * rebound. measureVisibleRange reuses the same binding to size rows offscreen.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Color
import android.location.Location
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.core.utils.SpanUtils
import com.vk.dto.profile.Address
import com.vk.emoji.Emoji
import com.vk.lists.Clearable
import com.vk.profile.utils.AddressesUtils
import com.dalsaza.lite.ui.holder.RecyclerHolder

class AddressesAdapter(
    val onAddressClick: (Address) -> Unit
) : RecyclerView.Adapter<AddressesAdapter.AddressViewHolder>(), Clearable {

    inner class AddressViewHolder(parent: ViewGroup) : RecyclerHolder<Address>(R.layout.community_address_item, parent) {

        private val titleView: TextView = itemView
            .findViewById(R.id.address_title)

        private val addressView: TextView = itemView
            .findViewById(R.id.address_address)

        private val distanceView: TextView = itemView
            .findViewById(R.id.address_distance)

        private val metroView: TextView = itemView
            .findViewById(R.id.address_metro)

        private val workTimeView: TextView = itemView
            .findViewById(R.id.address_work_time)

        init {
            // Passes on the holder's current item, so a click reports whichever address the row
            // shows at that moment.
            itemView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onAddressClick(item)
                    }
                }
            )
        }

        override fun bind(item: Address) {
            titleView.text = Emoji.getInstance()
                .replaceEmoji(item.title)

            addressView.text = AddressesUtils
                .formatAddress(item)

            // Reads the adapter's last known location. With no location the distance text is
            // cleared.
            val location = location

            if (location != null) {
                // distanceBetween writes the distance in meters into the first slot. The value is
                // truncated before formatting, so 1234.9 becomes 1234.
                val potentialResult = FloatArray(1)

                Location.distanceBetween(
                    location.latitude, location.longitude,
                    item.latitude, item.longitude,
                    potentialResult
                )

                val context = distanceView.context

                distanceView.text = com.vk.core.utils.AddressesUtils.formatDistance(context, potentialResult[0].toInt())
            } else {
                distanceView.text = ""
            }

            if (item.metroStation != null) {
                metroView.visibility = View.VISIBLE

                // Builds a 6-unit colored circle, a 5-unit space and then the station name. A
                // station with no color falls back to black.
                metroView.text = SpannableStringBuilder()
                    .append(SpanUtils.coloredCircle(6f, item.metroStation?.color ?: Color.BLACK))
                    .append(SpanUtils.space(5f))
                    .append(item.metroStation?.name)
            } else {
                metroView.visibility = View.GONE
            }

            // Status 5 hides the work-time line, and every other status shows it.
            if (item.status != 5) {
                workTimeView.visibility = View.VISIBLE

                val context = workTimeView.context

                workTimeView.text = AddressesUtils
                    .formatWorkInfo(item, context, false)
            } else {
                workTimeView.visibility = View.GONE
            }
        }
    }

    private val items = ArrayList<Address>()

    /**
     * Only setLocation writes this, and each holder's bind reads it. Setting it does not trigger a
     * rebind.
     */
    private var lastLocation: Location? = null

    val location: Location?
        get() {
            return lastLocation
        }

    fun setLocation(location: Location?) {
        lastLocation = location
    }

    // Measures items one by one until they fill the screen height and reports
    // the height of the first item and the accumulated height.
    fun measureVisibleRange(
        containerView: RecyclerView,
        onRangeMeasured: (Int, Int) -> Unit
    ) {
        // A single throwaway holder is bound and measured for each item in turn and is never
        // attached to the list.
        val viewHolder = AddressViewHolder(containerView)
        val visibleHeight = Screen.getHeight()

        // If the screen height is zero or negative, the callback is never called.
        if (visibleHeight > 0) {
            var totalHeight = 0
            var firstItemHeight = totalHeight

            // Example: a screen height of 1000 and rows of 300, 400 and 500 give running totals of
            // 300, 700 and 1200. The loop stops at 1200 and reports (300, 1200). An empty list
            // reports (0, 0).
            for (index in 0 until itemCount) {
                viewHolder.bind(items[index] as Address)

                // Pins the width to the full screen width and leaves the height open, so each row
                // reports its natural height at that width.
                viewHolder.itemView
                    .measure(
                        View.MeasureSpec.makeMeasureSpec(Screen.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                totalHeight += viewHolder.itemView
                    .measuredHeight

                if (index == 0) {
                    firstItemHeight += viewHolder.itemView
                        .measuredHeight
                }

                if (totalHeight >= visibleHeight) {
                    break
                }
            }

            onRangeMeasured(firstItemHeight, totalHeight)
        }
    }

    override fun clear() {
        items.clear()
        // Sends one full refresh and no per-item notifications.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: AddressViewHolder, i: Int) {
        viewHolder.bindItem(items[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(parent)
    }

    /**
     * Replaces the contents with the elements of newItems. Later changes to newItems do not reach
     * this list.
     */
    fun setItems(newItems: List<Address>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * With shouldClear true and newItems null, the list is cleared and the change is reported to
     * the RecyclerView.
     */
    fun updateItems(newItems: List<Address>?, shouldClear: Boolean) {
        // With shouldClear false, the items are appended. With shouldClear false and newItems
        // null, nothing changes and no notification is sent.
        if (shouldClear) {
            items.clear()
        }

        if (newItems != null) {
            items.addAll(newItems)
        }

        if (shouldClear || newItems != null) {
            notifyDataSetChanged()
        }
    }
}
