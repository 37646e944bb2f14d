/*
 * Turns an extended user profile into the rows of a personal-details section. Numeric codes for
 * political views, life and people priorities, smoking and alcohol are looked up as 1-based
 * positions in string-array resources. Religion, inspiration and the interest fields are passed
 * through as text when present. Rows appear in the fixed order of the checks. A header is put in
 * front only when at least one row was produced.
 */
package com.vk.profile.adapter.factory.info_items

import android.content.Context
import com.dalsaza.lite.R
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.DetailsHeaderItem
import com.vk.profile.adapter.items.DetailsTextInfoItem
import com.dalsaza.lite.api.ExtendedUserProfile

/**
 * Acting as a Function1 lets this be used as a plain profile-to-items function. The context is
 * used only for resource lookups, and each call builds a new list.
 */
class PersonalInfoMapper(private val context: Context) : Function1<ExtendedUserProfile, ArrayList<BaseInfoItem>> {
    override fun invoke(profile: ExtendedUserProfile): ArrayList<BaseInfoItem> {
        val items = arrayListOf<BaseInfoItem>()

        // Personal views; option values are 1-based indices into the string arrays
        // R.array.personal_politics_options
        if (profile.political > 0 && profile.political - 1 < context.resources.getStringArray(R.array.personal_politics_options).size) {
            // Example: political = 3 passes 3 > 0 and, with at least three entries, 2 < size, so
            // entry 2 is shown. A code of 0 or one past the array's end adds no row instead of
            // throwing.
            val politicalViews = context.resources.getStringArray(R.array.personal_politics_options)[profile.political - 1]
            items += DetailsTextInfoItem(R.string.personal_political, politicalViews)
        }

        // Religion is skipped when it is null or empty.
        if (!profile.religion.isNullOrEmpty())
            items += DetailsTextInfoItem(R.string.personal_religion, profile.religion)

        // R.array.personal_life_options
        if (profile.lifeMain > 0 && profile.lifeMain - 1 < context.resources.getStringArray(R.array.personal_life_options).size) {
            val lifeMain = context.resources.getStringArray(R.array.personal_life_options)[profile.lifeMain - 1]
            items += DetailsTextInfoItem(R.string.personal_life_main, lifeMain)
        }

        // R.array.personal_people_options
        if (profile.peopleMain > 0 && profile.peopleMain - 1 < context.resources.getStringArray(R.array.personal_people_options).size) {
            val peopleMain = context.resources.getStringArray(R.array.personal_people_options)[profile.peopleMain - 1]
            items += DetailsTextInfoItem(R.string.personal_people_main, peopleMain)
        }

        // R.array.personal_views_options, shared by smoking and alcohol
        if (profile.smoking > 0 && profile.smoking - 1 < context.resources.getStringArray(R.array.personal_views_options).size) {
            val smoking = context.resources.getStringArray(R.array.personal_views_options)[profile.smoking - 1]
            items += DetailsTextInfoItem(R.string.personal_smoking, smoking)
        }

        // Alcohol uses the same array as smoking, so equal codes give equal labels.
        if (profile.alcohol > 0 && profile.alcohol - 1 < context.resources.getStringArray(R.array.personal_views_options).size) {
            val alcohol = context.resources.getStringArray(R.array.personal_views_options)[profile.alcohol - 1]
            items += DetailsTextInfoItem(R.string.personal_alcohol, alcohol)
        }

        if (!profile.inspiredBy.isNullOrEmpty())
            items += DetailsTextInfoItem(R.string.personal_inspired_by, profile.inspiredBy)

        // Interests
        if (profile.activities != null) {
            // Interest fields are checked only for null, so an empty string still adds a row with
            // blank text.
            items += DetailsTextInfoItem(R.string.profile_info_activities, profile.activities)
        }
        if (profile.interests != null) {
            items += DetailsTextInfoItem(R.string.profile_info_interests, profile.interests)
        }
        if (profile.music != null) {
            items += DetailsTextInfoItem(R.string.profile_info_music, profile.music)
        }
        if (profile.movies != null) {
            items += DetailsTextInfoItem(R.string.profile_info_movies, profile.movies)
        }
        if (profile.tv != null) {
            items += DetailsTextInfoItem(R.string.profile_info_tv, profile.tv)
        }
        if (profile.books != null) {
            items += DetailsTextInfoItem(R.string.profile_info_books, profile.books)
        }
        if (profile.games != null) {
            items += DetailsTextInfoItem(R.string.profile_info_games, profile.games)
        }
        if (profile.quotations != null) {
            items += DetailsTextInfoItem(R.string.profile_info_quotes, profile.quotations)
        }
        if (profile.about != null) {
            items += DetailsTextInfoItem(R.string.profile_info_about, profile.about)
        }

        // The header goes in at index 0 only after all rows are collected. A profile with nothing
        // to show therefore returns an empty list with no header.
        if(items.isNotEmpty())
            items.add(0, DetailsHeaderItem(R.string.profile_info_header))

        return items
    }
}
