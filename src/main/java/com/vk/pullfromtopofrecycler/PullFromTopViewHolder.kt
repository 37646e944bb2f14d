package com.vk.pullfromtopofrecycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder of the list's first item, the entry that a pull from the top shows. */
open class PullFromTopViewHolder(view: View) : RecyclerView.ViewHolder(view)
