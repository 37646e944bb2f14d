package com.vk.market.picker

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.dalsaza.lite.data.Groups
import com.vk.api.base.ApiRequest
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.util.Screen
import com.vk.dto.market.Good
import org.json.JSONObject

/**
 * Stand-in for the market module's goods picker (the module is not in this project): a sheet that
 * lists the goods of the user's communities (market.get, which the API stand-in answers) and a row
 * that opens the market. The caller's flag is taken and not read here.
 */
object GoodsPickerHelper {
    fun showPicker(activity: Activity, onPick: (Any?) -> Unit, onOpenMarket: () -> Unit, flag: Boolean, title: Int): ModalBottomSheet {
        val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        var picked = false
        fun row(text: String, onClick: () -> Unit) = rows.addView(TextView(activity).apply {
            this.text = text
            setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
            setOnClickListener { onClick() }
        })
        row("Open the market", onOpenMarket)
        val sheet = ModalBottomSheet.Builder(activity).setTitle(title)
            .setContentView(ScrollView(activity).apply { addView(rows, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) })
            .setOnDismissListener { if (!picked) onPick(null) }
            .show()
        Groups.load(0, object : Groups.LoadCallback {
            override fun onLoaded(groups: List<com.vk.dto.group.Group>) {
                val goods = groups.flatMap { group -> goods(-group.id).execute() }
                rows.post {
                    goods.forEach { good ->
                        row("${good.title}  ${good.price / 100}.${"%02d".format(good.price % 100)}") {
                            picked = true
                            onPick(good)
                        }
                    }
                }
            }

            override fun onError() = Unit
        })
        return sheet
    }

    /** The market module's own screen is not in this project: the stand-in says so. */
    fun openMarket(activity: Activity) = Toast.makeText(activity, "The market is not in this build", Toast.LENGTH_SHORT).show()

    private fun goods(ownerId: Int) = object : ApiRequest<List<Good>>("market.get") {
        init {
            addParam("owner_id", ownerId)
        }

        override fun parse(json: JSONObject): List<Good> {
            val items = json.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { Good(items.getJSONObject(it)) }
        }
    }
}
