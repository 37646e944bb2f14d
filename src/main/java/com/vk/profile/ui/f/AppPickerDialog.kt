/*
 * Shows a bottom sheet dialog with a four-column grid of ResolvedApp entries and launches the one
 * the user taps. show builds the dialog and passes it to AppListView so that each grid cell can
 * dismiss it. The adapter binds each ResolvedApp into an AppViewHolder and stores it in the
 * holder's app field, which the click listener reads later. A tap pins the entry's intent to its
 * package, starts it, calls the optional listener and then dismisses the dialog whether or not the
 * launch worked.
 */
package com.vk.profile.ui.f

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.graphics.drawable.AdaptiveIconDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vk.core.util.getDrawableCompat
import com.vk.core.util.OsUtil
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R
import com.vk.extensions.inflate
import com.dalsaza.lite.k0.VKBottomSheetDialog

class AppPickerDialog {

    class ResolvedApp(
        val intent: Intent,
        val resolveInfo: ResolveInfo,
        val label: String
    )

    companion object {

        /**
         * The sheet opens fully expanded and can be cancelled. The listener may be null, and then
         * taps only launch the app.
         */
        fun show(context: Context, items: List<ResolvedApp>, listener: ((ResolvedApp) -> Unit)?) {
            VKBottomSheetDialog(context).apply {
                setContentView(AppListView(context, items, listener, this))
                setCancelable(true)
                setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
                setDismissState(BottomSheetBehavior.STATE_COLLAPSED)
                show()
            }
        }
    }

    class AppListView(
        context: Context,
        val items: List<ResolvedApp>,
        val listener: ((ResolvedApp) -> Unit)?,
        val dialog: VKBottomSheetDialog
    ) : LinearLayout(context) {

        val recyclerView: RecyclerView

        init {
            // The layout has to be inflated into this view before findViewById runs, because the
            // recycler_view lookup below depends on it.
            inflate(R.layout.card_picker_list, true)
            orientation = VERTICAL
            background = context.getDrawableCompat(R.drawable.bg_bottom_sheet)

            recyclerView = findViewById(R.id.recycler_view)
            val layoutManager = GridLayoutManager(context, 4)
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(true)
            recyclerView.addItemDecoration(GridSpacingDecoration(4))
            recyclerView.adapter = object : RecyclerView.Adapter<AppViewHolder>() {
                override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
                    val it = items[position]
                    val icon = it.resolveInfo.activityInfo.applicationInfo.loadIcon(context.packageManager)
                    // On Android O and later, an adaptive icon is shown as the background of a
                    // separate view instead of in the image view. Both branches set both
                    // visibilities because a recycled holder can still carry state from the other
                    // branch.
                    if (OsUtil.isAtLeastO() && icon is AdaptiveIconDrawable) {
                        holder.backgroundView.background = icon
                        holder.backgroundView.visibility = VISIBLE
                        holder.iconView.visibility = GONE
                    } else {
                        holder.iconView.setImageDrawable(icon)
                        holder.backgroundView.visibility = GONE
                        holder.iconView.visibility = VISIBLE
                    }
                    holder.labelView.text = it.resolveInfo.loadLabel(context.packageManager)
                    holder.app = it
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
                    return AppViewHolder(parent)
                }

                override fun getItemCount(): Int = items.size
            }
        }

        inner class AppViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.card_picker_grid_cell, false)) {
            val iconView: ImageView = itemView.findViewById<ImageView>(R.id.cell_icon)!!
            val backgroundView: View = itemView.findViewById<View>(R.id.cell_icon_bg)!!
            val labelView: TextView = itemView.findViewById<TextView>(R.id.cell_label)!!
            var app: ResolvedApp? = null

            init {
                itemView.setOnClickListener {
                    // Copies the mutable field into a local value so the null check holds. A
                    // holder that has not been bound yet ignores taps.
                    val app = app
                    if (app != null) {
                        try {
                            // setPackage changes the intent stored in the ResolvedApp itself and
                            // falls back to the activity's package when resolvePackageName is
                            // null. Any Throwable here or from startActivity shows an error toast
                            // and skips the listener.
                            app.intent.setPackage(app.resolveInfo.resolvePackageName ?: app.resolveInfo.activityInfo?.packageName)
                            itemView.context.startActivity(app.intent)
                            listener?.invoke(app)
                        } catch (e: Throwable) {
                            ToastUtils.show(R.string.open_link_error)
                        } finally {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }

        /**
         * Only rows after the first get an 8dp top gap, and first-row cells get no offset. With 4
         * columns, position 5 is in row 1 and gets the gap, while position 3 is in row 0. An
         * unbound view's position of -1 divides to 0, so it is treated as part of the first row.
         */
        private class GridSpacingDecoration(private val columns: Int) : RecyclerView.ItemDecoration() {
            private val spacing: Int = Screen.dp(8)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)

                if (position / columns > 0) {
                    outRect.top = spacing
                } else {
                    outRect.left = 0
                    outRect.right = 0
                    outRect.top = 0
                    outRect.bottom = 0
                }
            }
        }
    }
}
