/*
 * Renders AL.BaseItem lists in a RecyclerView, with one row view per item type. getItemViewType
 * returns the type's enum ordinal, and onCreateViewHolder maps that ordinal back to the same
 * constant to build the view. Most views get a new presenter attached when they are created, and
 * onBindViewHolder later passes that presenter the current item's data, so one presenter serves
 * every item a recycled row shows. EMPTY and LINK rows are created without a presenter and are
 * never bound. Every row view is wrapped in a plain ViewHolder that fills the list width and wraps
 * its content height.
 */
package com.dalsaza.lite.actionlinks.c.a

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.SimpleAdapter
import com.dalsaza.lite.actionlinks.AL
import com.dalsaza.lite.actionlinks.c.b.c.ItemActionLink
import com.dalsaza.lite.actionlinks.c.b.c.ItemActionLinkPresenter
import com.dalsaza.lite.actionlinks.c.b.c.ItemActionLinkProductView
import com.dalsaza.lite.actionlinks.c.b.c.ItemActionLinkView
import com.dalsaza.lite.actionlinks.views.holders.addbutton.ItemAddButton
import com.dalsaza.lite.actionlinks.views.holders.addbutton.ItemAddButtonPresenter
import com.dalsaza.lite.actionlinks.views.holders.addbutton.ItemAddButtonView
import com.dalsaza.lite.actionlinks.views.holders.group.ItemGroup
import com.dalsaza.lite.actionlinks.views.holders.group.ItemGroupPresenter
import com.dalsaza.lite.actionlinks.views.holders.group.ItemGroupView
import com.dalsaza.lite.actionlinks.c.b.f.ItemUser
import com.dalsaza.lite.actionlinks.c.b.f.ItemUserPresenter
import com.dalsaza.lite.actionlinks.c.b.f.ItemUserView
import com.dalsaza.lite.actionlinks.views.holders.hint.ItemHint
import com.dalsaza.lite.actionlinks.views.holders.hint.ItemHintPresenter
import com.dalsaza.lite.actionlinks.views.holders.hint.ItemHintView
import com.dalsaza.lite.actionlinks.views.holders.link.ItemLinkView
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTip
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipPresenter
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipView

class ItemsAdapter : SimpleAdapter<AL.BaseItem, RecyclerView.ViewHolder>() {
    override fun getItemViewType(position: Int): Int {
        // The ordinal is only a view-type key; onCreateViewHolder decodes it with
        // values()[viewType]. Both sides read the same enum, so the mapping stays consistent while
        // constant order is fixed.
        return getItem(position).type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Inside apply, the receiver is the bound item. After each cast, later arguments such as
        // onClick, isRemovable, title or isFirst are read from that same item. A view whose
        // presenter is null is silently left unbound.
        getItem(position).apply {
            when (type) {
                AL.BaseItem.Type.HINT -> {
                    (holder.itemView as ItemHint.View).getPresenter()?.bind((this as AL.HintItem).text)
                }
                AL.BaseItem.Type.USER -> {
                    (holder.itemView as ItemUser.View).getPresenter()?.bind((this as AL.UserItem).profile, onClick, null, isRemovable)
                }
                AL.BaseItem.Type.GROUP -> {
                    (holder.itemView as ItemGroup.View).getPresenter()?.bind((this as AL.GroupItem).group, onClick, isSelected)
                }
                AL.BaseItem.Type.TIP -> {
                    ((holder.itemView as ItemTipView) as ItemTip.View).getPresenter()?.bind((this as AL.TipItem).icon, title, text, isFirst, isLast)
                }
                // ACTION_LINK and ACTION_LINK_CARD rows use different view classes that share the
                // ItemActionLink.View contract and presenter. The last argument is true only when
                // the item has a click handler.
                AL.BaseItem.Type.ACTION_LINK -> {
                    (holder.itemView as ItemActionLink.View).presenter?.bind((this as AL.ActionLinkItem).actionLink, 0, 0, onClick, null, isRemovable, isSelected, onClick != null)
                }
                AL.BaseItem.Type.ACTION_LINK_CARD -> {
                    (holder.itemView as ItemActionLink.View).presenter?.bind((this as AL.ActionLinkCardItem).actionLink, 0, 0, onClick, null, isRemovable, isSelected, onClick != null)
                }
                AL.BaseItem.Type.ADD -> {
                    (holder.itemView as ItemAddButton.View).getPresenter()?.bind((this as AL.AddItem).title, icon, isFirst, isLast, false)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Any non-empty payload triggers a full rebind instead of a partial update. Empty payloads are
     * passed to the superclass.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (!payloads.isEmpty())
            onBindViewHolder(holder, position)
        else super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The when is used as an expression, so it must cover every Type constant. A new constant
        // needs a branch here, or the code will not compile. An out-of-range viewType throws an
        // index exception.
        return when (AL.BaseItem.Type.values()[viewType]) {
            AL.BaseItem.Type.HINT -> {
                // Each presenter is linked both ways: the view holds it through setPresenter, and
                // attachView gives it the view, so later bind calls can update this exact view.
                ItemHintView(parent.context).apply {
                    ItemHintPresenter().also {
                        setPresenter(it)
                        it.attachView(this@apply)
                    }
                }
            }
            AL.BaseItem.Type.USER -> {
                ItemUserView(parent.context).apply {
                    ItemUserPresenter().also {
                        setPresenter(it)
                        it.attachView(this@apply)
                    }
                }
            }
            AL.BaseItem.Type.GROUP -> {
                ItemGroupView(parent.context).apply {
                    ItemGroupPresenter().also {
                        setPresenter(it)
                        it.attachView(this@apply)
                    }
                }
            }
            AL.BaseItem.Type.TIP -> {
                ItemTipView(parent.context).apply {
                    ItemTipPresenter().also {
                        setPresenter(it)
                        it.attachView(this@apply)
                    }
                }
            }
            // EMPTY rows are a blank frame with no presenter; onBindViewHolder's else branch
            // leaves them untouched.
            AL.BaseItem.Type.EMPTY -> {
                FrameLayout(parent.context)
            }
            AL.BaseItem.Type.LINK -> {
                ItemLinkView(parent.context)
            }
            AL.BaseItem.Type.ACTION_LINK -> {
                ItemActionLinkView(parent.context).apply {
                    ItemActionLinkPresenter().also {
                        presenter = it
                        it.attachView(this@apply)
                    }
                }
            }
            AL.BaseItem.Type.ACTION_LINK_CARD -> {
                ItemActionLinkProductView(parent.context).apply {
                    ItemActionLinkPresenter().also {
                        presenter = it
                        it.attachView(this@apply)
                    }
                }
            }
            AL.BaseItem.Type.ADD -> {
                ItemAddButtonView(parent.context).apply {
                    ItemAddButtonPresenter().also {
                        setPresenter(it)
                        it.attachView(this@apply)
                    }
                }
            }
        }.wrapInHolder()
    }

    /**
     * The layout params set here replace any the view had, so every row spans the list width. Its
     * height comes from its own content.
     */
    private fun View.wrapInHolder(): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(this) {}.apply {
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun onItemsChanged(value: AL.ItemsUpdate) {}
}
