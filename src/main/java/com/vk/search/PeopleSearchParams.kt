/*
 * Holds people-search filters for gender, age range and relationship status on top of the base
 * search parameters, and turns them into a readable summary. The methods describe, copyFrom,
 * isEmpty and reset each handle the same four fields and then the base class's own. Any new filter
 * field must be added to all four to keep copies, resets and emptiness checks consistent.
 */
package com.vk.search

import com.vk.core.util.AppContextHolder
import com.vk.dto.common.SearchParams
import com.vk.dto.common.SearchParams.DescriptionBuilder
import com.dalsaza.lite.R
import com.dalsaza.lite.Relation

class PeopleSearchParams : SearchParams() {
    companion object {
        val GENDER_ANY = 0
        val GENDER_MALE = 2
        val GENDER_FEMALE = 1

        val DEFAULT_GENDER = GENDER_ANY
        val MIN_AGE = 14
        val MAX_AGE = 80
        val AGE_FROM_FLOOR = MIN_AGE - 1
        /**
         * A zero age means that side of the range has no bound, and both describe and isEmpty read
         * it that way.
         */
        val UNSET_AGE = 0
        val DEFAULT_RELATION = Relation.none
    }

    var gender = DEFAULT_GENDER
        private set
    var ageFrom = UNSET_AGE
        private set
    var ageTo = UNSET_AGE
        private set
    var relation = DEFAULT_RELATION

    override fun describe(): String? {
        // With every filter at its default, this returns null instead of an empty summary.
        if (isEmpty) return null
        val descriptionBuilder = DescriptionBuilder()
        super.fillDescription(descriptionBuilder)
        if (gender == GENDER_MALE) {
            val maleDescription = AppContextHolder.context.getString(R.string.discover_search_gender_male)
            descriptionBuilder.add(maleDescription)
        } else if (gender == GENDER_FEMALE) {
            val femaleDescription = AppContextHolder.context.getString(R.string.discover_search_gender_female)
            descriptionBuilder.add(femaleDescription)
        }
        val ageFromDescription = AppContextHolder.context.getString(R.string.from)
        val ageToDescription = AppContextHolder.context.getString(R.string.to)
        // With ageFrom 18 and ageTo 0, this adds only the from-label with 18. With 18 and 30, it
        // adds one combined entry. With both at 0, it adds nothing.
        if (ageFrom == UNSET_AGE || ageTo == UNSET_AGE) {
            if (ageFrom != UNSET_AGE) {
                descriptionBuilder.add("$ageFromDescription $ageFrom")
            } else if (ageTo != UNSET_AGE) {
                descriptionBuilder.add("$ageToDescription $ageTo")
            }
        } else {
            descriptionBuilder.add("$ageFromDescription $ageFrom $ageToDescription $ageTo")
        }
        // The relation name uses the male form only when gender is GENDER_MALE. Female and any
        // gender share the other form.
        if (relation !== DEFAULT_RELATION) descriptionBuilder.add(relation.getName(AppContextHolder.context, gender == GENDER_MALE))
        return descriptionBuilder.toString()
    }

    override fun <T : SearchParams> copyFrom(params: T) {
        super.copyFrom(params)
        // The cast throws if params is a different SearchParams subtype.
        val peopleSearchParams = params as PeopleSearchParams
        gender = peopleSearchParams.gender
        ageFrom = peopleSearchParams.ageFrom
        ageTo = peopleSearchParams.ageTo
        relation = peopleSearchParams.relation
    }

    fun setGender(gender: Int) {
        this.gender = gender
    }

    fun setAgeFrom(ageFrom: Int) {
        this.ageFrom = ageFrom
    }

    fun setAgeTo(ageTo: Int) {
        this.ageTo = ageTo
    }

    fun copy(): PeopleSearchParams {
        val copy = PeopleSearchParams()
        copy.copyFrom(this)
        return copy
    }

    /**
     * This is true only when the base check and all four fields are at their defaults.
     */
    override val isEmpty: Boolean
        get() = (super.isEmpty && gender == DEFAULT_GENDER
                && ageFrom == UNSET_AGE && ageTo == UNSET_AGE && relation == DEFAULT_RELATION)

    override fun reset() {
        super.reset()
        gender = DEFAULT_GENDER
        ageFrom = UNSET_AGE
        ageTo = UNSET_AGE
        relation = DEFAULT_RELATION
    }
}
