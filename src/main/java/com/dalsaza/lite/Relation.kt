package com.dalsaza.lite

import android.content.Context
import androidx.annotation.StringRes

/** A user's relationship status, named for a man or a woman. */
enum class Relation(@StringRes private val maleName: Int, @StringRes private val femaleName: Int) {
    none(R.string.relation_none, R.string.relation_none),
    single(R.string.relation_single_m, R.string.relation_single_f),
    dating(R.string.relation_dating_m, R.string.relation_dating_f),
    engaged(R.string.relation_engaged_m, R.string.relation_engaged_f),
    married(R.string.relation_married_m, R.string.relation_married_f),
    complicated(R.string.relation_complicated, R.string.relation_complicated),
    searching(R.string.relation_searching, R.string.relation_searching),
    inLove(R.string.relation_in_love_m, R.string.relation_in_love_f),
    civilUnion(R.string.relation_civil_union, R.string.relation_civil_union);

    fun getName(context: Context, male: Boolean): String = context.getString(if (male) maleName else femaleName)

    /** The status with the partner, given as a mention. */
    fun getName(context: Context, male: Boolean, partner: String): String = context.getString(R.string.relation_with, getName(context, male), partner)

    companion object {
        /** The status of the API's relation field (0 to 8); an unknown one reads as none. */
        @JvmStatic
        fun byId(id: Int) = values().getOrElse(id) { none }
    }
}
