/*
 * Builds a plain vertical list of friends whose birthday falls today or tomorrow. onCreateView
 * posts the refresh runnable. refreshBirthdays sends friends.get with bdate and photo_100, keeps
 * only friends that daysToBirthday matches, stores each one's day offset under DAYS and sorts by
 * it. onBirthdaysLoaded keeps a list and posts an update. updateBirthdays redraws the rows and
 * queues refresh again for the next midnight, and both the request and the queued refresh are
 * cancelled with the view.
 */
package com.dalsaza.lite.fragments.gifts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.api.base.showToastError
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.user.UserProfile
import com.vk.navigation.Navigator
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.Calendar

/**
 * The friends whose birthday is today or tomorrow, today's first. The list is loaded when the
 * screen opens and shown again when the day changes.
 */
class BirthdaysFragment : FragmentImpl() {
    private lateinit var list: LinearLayout
    /**
     * Empty until onBirthdaysLoaded stores a list, so updateBirthdays draws no rows before then.
     */
    private var birthdays: List<UserProfile> = emptyList()
    /**
     * The running friends.get subscription. It is disposed before a new load starts and when the
     * view is destroyed, so at most one load is pending.
     */
    private var request: Disposable? = null
    /**
     * A single instance, so removeCallbacks can find and cancel the copy that was posted earlier.
     */
    private val refresh = BirthdaysRunnable(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // Posted rather than run here, so it runs from the list's queue after onCreateView has
        // returned the view.
        list.post(refresh)
        return list
    }

    override fun onDestroyView() {
        request?.dispose()
        // Without this, a queued midnight refresh could still fire after the view is gone.
        list.removeCallbacks(refresh)
        super.onDestroyView()
    }

    fun refreshBirthdays() {
        request?.dispose()
        // The parser keeps a friend only when daysToBirthday gives 0 or 1 and stores that offset
        // in the profile's extras. Sorting by the offset puts today's birthdays before tomorrow's.
        request = object : ApiRequest<List<UserProfile>>("friends.get") {
            override fun parse(json: JSONObject) = json.getJSONObject("response").getJSONArray("items").let { items ->
                (0 until items.length()).map { items.getJSONObject(it) }.mapNotNull { user ->
                    daysToBirthday(user.optString("bdate"))?.let { days -> UserProfile(user).also { it.extras.putInt(DAYS, days) } }
                }.sortedBy { it.extras.getInt(DAYS) }
            }
        }.addParam("fields", "bdate,photo_100").toUiObservable().subscribe(BirthdaysListConsumer(this)) { it.showToastError() }
    }

    fun onBirthdaysLoaded(birthdays: List<UserProfile>) {
        this.birthdays = birthdays
        // Posted, so the rows are rebuilt from the list's message queue rather than inside the
        // subscriber.
        list.post(BirthdaysUpdateRunnable(this))
    }

    /** Shows the list, and shows it again once the day is over. */
    fun updateBirthdays() {
        list.removeAllViews()
        birthdays.forEach {
            // An offset of 0 reads as today; any other value reads as tomorrow, and only 1 can
            // reach this point.
            val day = getString(if (it.extras.getInt(DAYS) == 0) R.string.birthday_today else R.string.birthday_tomorrow)
            list.addView(TextView(list.context).apply { text = "${it.fullName} · $day" })
        }
        // For example, at 22:30 this is 00:00:00 of the next day, so the delay computed below is
        // about an hour and a half.
        val midnight = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        // Drops any refresh that is already queued, so each call leaves exactly one pending.
        list.removeCallbacks(refresh)
        list.postDelayed(refresh, midnight.timeInMillis - System.currentTimeMillis())
    }

    class Builder : Navigator(BirthdaysFragment::class.java)

    companion object {
        private const val DAYS = "birthday_in_days"

        /** 0 for a birthday (bdate D.M or D.M.YYYY) today, 1 for tomorrow, else null. */
        fun daysToBirthday(bdate: String, today: Calendar = Calendar.getInstance()): Int? {
            // Non-numeric pieces are dropped. For example, "15.3.1990" gives [15, 3, 1990], and
            // only the first two are read as day and month.
            val parts = bdate.split('.').mapNotNull { it.toIntOrNull() }
            if (parts.size < 2) return null
            // Tries offset 0 and then 1, each on a copy, so the caller's Calendar is left
            // unchanged. Adding a day rolls the month and year, so on 31 December a bdate of 1.1
            // gives 1.
            return (0..1).firstOrNull { days ->
                val day = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, days) }
                day.get(Calendar.DAY_OF_MONTH) == parts[0] && day.get(Calendar.MONTH) + 1 == parts[1]
            }
        }
    }
}
