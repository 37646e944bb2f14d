package com.dalsaza.lite

import android.content.Context
import androidx.annotation.StringRes

/** A user's relationship status, named for a man or a woman. */
enum class Relation(@StringRes private val maleName: Int, @StringRes private val femaleName: Int) {
    none(R.string.relation_none, R.string.relation_none);

    fun getName(context: Context, male: Boolean): String = context.getString(if (male) maleName else femaleName)
}
