/*
 * A vertical bar that inflates its own layout and shows the state of a poll filter request. While
 * the request runs it shows a progress view. When it finishes it shows a tinted icon instead, and
 * a replay button only after a failure. Callers drive it through setStatus and attach cancel and
 * replay callbacks. All three constructors inflate the layout and look up the child views, so
 * those views exist before any method runs.
 */
package com.vk.poll.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.extensions.setOnClick
import com.vk.log.L

class PollFilterBottomView : LinearLayout {

    companion object {
        /**
         * Pixel sizes are computed once, when the companion is first loaded; this class never
         * reads them itself.
         */
        val collapsedHeight = Screen.dp(56)
        val expandedHeight = Screen.dp(62)
    }

    enum class Status {
        PROGRESS, FAIL, SUCCESS
    }

    private val cancelButton: View
    private val replayButton: View
    private val statusImage: AppCompatImageView
    private val progressView: View
    private val paramsDescription: TextView

    constructor(context: Context): super(context) {
        orientation = LinearLayout.VERTICAL
        // Children are added to this view, so the lookups below must come after inflation to find
        // them.
        LayoutInflater.from(context).inflate(R.layout.poll_filter_bottom_view, this)

        cancelButton = findViewById(R.id.cancelBtn)
        replayButton = findViewById(R.id.replayBtn)
        statusImage = findViewById(R.id.statusImageView)
        progressView = findViewById(R.id.progress)
        paramsDescription = findViewById(R.id.paramsDescription)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.poll_filter_bottom_view, this)

        cancelButton = findViewById(R.id.cancelBtn)
        replayButton = findViewById(R.id.replayBtn)
        statusImage = findViewById(R.id.statusImageView)
        progressView = findViewById(R.id.progress)
        paramsDescription = findViewById(R.id.paramsDescription)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.poll_filter_bottom_view, this)

        cancelButton = findViewById(R.id.cancelBtn)
        replayButton = findViewById(R.id.replayBtn)
        statusImage = findViewById(R.id.statusImageView)
        progressView = findViewById(R.id.progress)
        paramsDescription = findViewById(R.id.paramsDescription)
    }

    /**
     * In every branch, the three child views get an explicit visibility, so the result does not
     * depend on the previous status. The text is applied for every status, and null clears it.
     */
    fun setStatus(status: Status, text: String?) {
        when (status) {
            Status.PROGRESS -> {
                statusImage.visibility = View.GONE
                progressView.visibility = View.VISIBLE
                replayButton.visibility = View.GONE
            }
            else -> {
                statusImage.visibility = View.VISIBLE
                progressView.visibility = View.GONE
                // The replay button is shown only for FAIL and hidden for SUCCESS and PROGRESS.
                replayButton.visibility = if (status == Status.FAIL) View.VISIBLE else View.GONE
                val (imageRes, imageTint) = when (status) {
                    Status.SUCCESS -> {
                        Pair(R.drawable.ic_done_24, ContextCompat.getColor(AppContextHolder.context, R.color.accent))
                    }
                    Status.FAIL -> {
                        Pair(R.drawable.ic_cancel_24, ContextCompat.getColor(AppContextHolder.context, R.color.destructive))
                    }
                    else -> {
                        L.e("Incorrect status $status")
                        Pair(R.drawable.ic_done_24, ContextCompat.getColor(AppContextHolder.context, R.color.accent))
                    }
                }

                // The same color is used for the disabled and enabled states, so the icon keeps
                // its tint either way. For example, FAIL gives ic_cancel_24 tinted with the
                // destructive color in both states.
                ImageViewCompat.setImageTintList(statusImage, ColorStateList(
                        arrayOf(
                                intArrayOf(-android.R.attr.state_enabled),
                                intArrayOf(android.R.attr.state_enabled)
                        ), intArrayOf(
                            imageTint,
                            imageTint
                      )
                    )
                )
                statusImage.setImageResource(imageRes)
            }
        }

        paramsDescription.text = text
    }

    fun setCancelClickListener(listener: () -> Unit) {
        // The listener takes no arguments and is called from the click handler that setOnClick
        // installs on the cancel button.
        cancelButton.setOnClick {
            listener()
        }
    }

    fun setReplayClickListener(listener: () -> Unit) {
        // Clicks can only reach this listener while the button is visible, which happens only
        // after setStatus(FAIL, ...).
        replayButton.setOnClick {
            listener()
        }
    }
}
