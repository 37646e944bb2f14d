/*
 * Binds a list of market goods to cards, one per position in the order given; marketInfo may be
 * null and only supplies the currency label next to each price.
 */
package com.vk.profile.adapter.inner

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.general.fragments.WebViewFragment
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.market.Good
import com.vk.imageloader.view.VKImageView
import com.vk.webapp.VkUiFragment
import org.json.JSONObject

/**
 * A community's goods: photo, title and price in the market's currency (marketInfo's
 * currency_text); a tap opens the good's page of the site.
 */
class GoodsAdapter(displayMode: Int, private val goods: List<Good>, private val marketInfo: JSONObject?) : RecyclerView.Adapter<GoodsAdapter.GoodHolder>() {
    override fun getItemCount() = goods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GoodHolder(parent)

    override fun onBindViewHolder(holder: GoodHolder, position: Int) = holder.bindItem(goods[position])

    inner class GoodHolder(parent: ViewGroup) : RecyclerHolder<Good>(R.layout.profile_good_item, parent) {
        private val photo = itemView.findViewById<VKImageView>(R.id.photo)
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val price = itemView.findViewById<TextView>(R.id.price)

        init {
            itemView.setOnClickListener {
                // The URL reads item when the row is tapped, not when the holder is made; the
                // product part joins the owner id and the good's id with an underscore.
                WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/market${item.ownerId}?w=product${item.ownerId}_${item.id}").open(it.context)
            }
        }

        override fun bind(item: Good) {
            photo.load(item.thumbPhoto)
            title.text = item.title
            // The price is divided by 100 before display; with no marketInfo or no currency_text,
            // trim drops the space that would otherwise trail the number.
            price.text = "${item.price / 100} ${marketInfo?.optString("currency_text").orEmpty()}".trim()
        }
    }
}
