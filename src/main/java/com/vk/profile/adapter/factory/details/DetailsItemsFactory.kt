/*
 * Turns an ExtendedUserProfile into an ordered list of DetailsItem rows, each pairing a localized
 * label with text and, for many rows, an Intent to launch. The top rows come first: personal info,
 * birthday, previous university, relationship, hometown and the five relative groups. Contacts,
 * career, organizations, personal views and interests follow, each opened by a header row that is
 * only added when the section has at least one field to show. A final pass over the finished list
 * sets bit flags in each row's type, based on which rows are clickable and which row is last.
 * buildDetailsItems is the single entry point, and joinProfileNames formats every relative list.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.vk.dto.user.UserProfile
import com.vk.profile.data.DetailsItem
import com.dalsaza.lite.R
import com.dalsaza.lite.Relation
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.utils.Utils
import kotlin.math.min

object DetailsItemsFactory {
    /**
     * Joins relatives into one display string. A relative with a positive uid becomes
     * "[id<uid>|<full name>]" markup, and any other relative is shown by plain full name. Exactly
     * two entries are joined with the localized "and" string. Any other count is comma-separated,
     * so three entries give "A, B, C", one gives just "A", and an empty array gives an empty
     * string.
     */
    private fun joinProfileNames(
        context: Context,
        profileArr: Array<UserProfile>
    ): String {
        val pRes = ArrayList<String>()
        for (p in profileArr) {
            if (p.uid > 0) pRes.add("[id" + p.uid + "|" + p.fullName + "]") else pRes.add(p.fullName)
        }
        val extra: String
        if (pRes.size == 2) {
            extra = pRes[0] + " " + context.getString(R.string.and) + " " + pRes[1]
        } else extra = TextUtils.join(", ", pRes)
        return extra
    }

    /**
     * Appends rows in a fixed order, so row positions depend only on which fields are set. Every
     * branch reads the profile and nothing writes back to it. The returned list is newly built on
     * each call.
     */
    @JvmStatic
    fun buildDetailsItems(
        context: Context,
        profile: ExtendedUserProfile
    ): ArrayList<DetailsItem> {
        val details =
            ArrayList<DetailsItem>()
        details.clear()
        if (!TextUtils.isEmpty(profile.personalInfo)) {
            details.add(
                DetailsItem(
                    context.getString(R.string.personal_information),
                    profile.personalInfo.toString()
                )
            )
            // The personal info row is added to an empty list, so when it exists it is always at
            // index 0. Its type 6 has bit 2 set (6 and 2 == 2). The final pass therefore keeps it
            // at 6 (6 or 4 == 6) if the next row is clickable, but overwrites it with 2 if this
            // row is itself clickable.
            details[0].type = 6
        }
        // The month name is read from a 1-based month looked up in the months array, with the
        // index capped at 11. Day 5, month 3, year 1990 gives "5 <months[2]> 1990". Without a year
        // it is "5 <months[2]>". Month 14 still reads months[11].
        if (profile.birthDay > 0) {
            var relationsHolder: String
            relationsHolder =
                if (profile.birthYear > 0) String.format(
                    "%d %s %d", profile.birthDay, context.resources.getStringArray(R.array.months)[min(
                        11,
                        profile.birthMonth - 1
                    )], profile.birthYear
                ) else String.format(
                    "%d %s", profile.birthDay, context.resources.getStringArray(R.array.months)[min(
                        11,
                        profile.birthMonth - 1
                    )]
                )
            details.add(
                DetailsItem(
                    context.getString(R.string.birthday), relationsHolder
                )
            )
        }
        if (profile.previousUniversity != null) {
            details.add(
                DetailsItem(
                    context.getString(R.string.user_previous_univers), profile.previousUniversity
                )
            )
        }
        if (profile.relation > 0) {
            // With a partner, the partner is passed to getName as the same "[id..|name]" markup
            // used for relatives, and the row also gets an Intent to open that partner's profile.
            // Without a partner the row has no intent.
            val r = Relation.byId(profile.relation)
            var relationsHolder: String
            relationsHolder =
                if (profile.relationPartnerId > 0) r.getName(
                    context,
                    !profile.profile.female,
                    "[id" + profile.relationPartnerId + "|" + profile.relationPartnerName + "]"
                ) else r.getName(context, !profile.profile.female)
            details.add(
                DetailsItem(
                    context.getString(R.string.familystatus), relationsHolder,
                    if (profile.relationPartnerId > 0) Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("vkontakte://profile/" + profile.relationPartnerId)
                    ) else null
                )
            )
        }
        if (profile.homeTown != null) {
            details.add(
                DetailsItem(
                    context.getString(R.string.hometown), profile.homeTown
                )
            )
        }
        // Each relative group uses the plural label when it has more than one entry. With exactly
        // one entry, the label is chosen by that entry's female flag. The arrays are non-empty
        // inside each branch because Utils.isEmpty was checked first, so index 0 is read only
        // then.
        if (!Utils.isEmpty(profile.relativesGrandparent)) details.add(
            DetailsItem(
                context.getString(
                    if (profile.relativesGrandparent!!.size > 1) R.string.grandparents else if (profile.relativesGrandparent!![0].female) R.string.grandmother else R.string.grandfather
                ), joinProfileNames(context, profile.relativesGrandparent!!)
            )
        )
        if (!Utils.isEmpty(profile.relativesParents)) details.add(
            DetailsItem(
                context.getString(
                    if (profile.relativesParents!!.size > 1) R.string.parents else if (profile.relativesParents!![0].female) R.string.mother else R.string.father
                ), joinProfileNames(context, profile.relativesParents!!)
            )
        )
        if (!Utils.isEmpty(profile.relativesSibling)) details.add(
            DetailsItem(
                context.getString(
                    if (profile.relativesSibling!!.size > 1) R.string.brothers_and_sisters else if (profile.relativesSibling!![0].female) R.string.sister else R.string.brother
                ), joinProfileNames(context, profile.relativesSibling!!)
            )
        )
        if (!Utils.isEmpty(profile.relativesChild)) details.add(
            DetailsItem(
                context.getString(
                    if (profile.relativesChild!!.size > 1) R.string.children else if (profile.relativesChild!![0].female) R.string.daughter else R.string.son
                ), joinProfileNames(context, profile.relativesChild!!)
            )
        )
        if (!Utils.isEmpty(profile.relativesGrandchild)) details.add(
            DetailsItem(
                context.getString(
                    if (profile.relativesGrandchild!!.size > 1) R.string.grandchildren else if (profile.relativesGrandchild!![0].female) R.string.granddaughter else R.string.grandson
                ), joinProfileNames(context, profile.relativesGrandchild!!)
            )
        )
        // The contacts header appears when any one contact field is non-null. Each field below is
        // then added on its own null check.
        if (profile.city != null || profile.mobilePhone != null || profile.homePhone != null || profile.skype != null || profile.instagram != null || profile.twitter != null || profile.facebookName != null || profile.livejournal != null || profile.site != null) {
            details.add(DetailsItem(context.getString(R.string.contacts), null, null, true, null, null))
            if (profile.city != null) {
                details.add(
                    DetailsItem(
                        context.getString(R.string.city), profile.city, null
                    )
                )
            }
            if (profile.mobilePhone != null) {
                // Phone numbers are put directly into a "tel:" URI, so the number's text is used
                // exactly as stored.
                details.add(
                    DetailsItem(
                        context.getString(R.string.mobilephone), profile.mobilePhone,
                        Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + profile.mobilePhone))
                    )
                )
            }
            if (profile.homePhone != null) {
                details.add(
                    DetailsItem(
                        context.getString(R.string.homephone), profile.homePhone,
                        Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + profile.homePhone))
                    )
                )
            }
            if (profile.skype != null) {
                details.add(
                    DetailsItem(
                        context.getString(R.string.skype), profile.skype,
                        Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + profile.skype + "?call"))
                    )
                )
            }
            if (profile.instagram != null) {
                // The primary intent is tied to the Instagram app package. The generic web URL is
                // kept as secondaryIntent, for use when the app cannot take the primary intent.
                val profile_intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://instagram.com/_u/" + profile.instagram)
                )
                profile_intent.setPackage("com.instagram.android")
                val instagramDetail =
                    DetailsItem(context.getString(R.string.instagram), profile.instagram, profile_intent)
                instagramDetail.secondaryIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://instagram.com/" + profile.instagram)
                )
                details.add(instagramDetail)
            }
            if (profile.twitter != null) {
                details.add(
                    DetailsItem(
                        context.getString(R.string.twitter), profile.twitter,
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + profile.twitter))
                    )
                )
            }
            // The shown text is facebookName, but the link is built from facebookId, so the two
            // fields must describe the same account.
            if (profile.facebookName != null) {
                details.add(
                    DetailsItem(
                        context.getString(R.string.facebook), profile.facebookName,
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://facebook.com/profile.php?id=" + profile.facebookId)
                        )
                    )
                )
            }
            if (profile.site != null && profile.site.length > 0) {
                var url = profile.site
                if (!url.startsWith("http://") && !url.startsWith("https://")) url =
                    "https://$url"
                details.add(
                    DetailsItem(
                        context.getString(R.string.website), profile.site,
                        Intent(Intent.ACTION_VIEW, Uri.parse("vklink://view/?$url"))
                    )
                )
            }
            if (profile.livejournal != null) {
                details.add(
                    DetailsItem(
                        context.getString(R.string.livejournal), profile.livejournal,
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://" + profile.livejournal + ".livejournal.com/")
                        )
                    )
                )
            }
        }
        // The single career header covers both jobs and military service, so it appears if either
        // list is non-empty.
        if (profile.careers != null && profile.careers.size > 0 || profile.militaryServices != null && profile.militaryServices.size > 0) {
            details.add(DetailsItem(context.getString(R.string.career), null, null, true, null, null))

            if (profile.careers != null) for (job in profile.careers) {
                // A job with no company is skipped entirely, because the company is used as the
                // row's main text.
                if (job == null || job.company == null) continue
                var companyTitle = job.company

                if (job.year > 0) {
                    // Only the last two digits of the year are shown, zero-padded: year 2015 gives
                    // " '15" and 2005 gives " '05".
                    companyTitle += " '" + String.format("%02d", job.year % 100)
                }
                var result = ""
                if (job.city != null) result = result + job.city
                // The ", " separator is only added when a city is already present. For example,
                // city C, 2010 to 2014, position P gives "C, 2010-2014 (P)". Without a city this
                // becomes "2010-2014 (P)".
                if ((job.yearFrom > 0 || job.yearTo > 0) && result.length > 0) result += ", "
                if (job.yearFrom > 0) result += job.yearFrom
                if (job.yearFrom > 0 && job.yearTo > 0) result += "-"
                if (job.yearTo > 0) result += job.yearTo
                if (job.position != null && job.position.length > 0) result += " (" + job.position + ")"

                // Trim whitespace and control characters from both ends
                var first = 0
                // The trim below exists because with no city and no years, the position still
                // carries its leading space, as " (P)".
                var last = result.length - 1
                var startFound = false
                // Works like String.trim: it drops characters at or below a space from the start
                // first, then from the end. For " (P)", first moves to 1 and the result is "(P)".
                // For an empty or all-blank result, first ends past last, so subSequence returns
                // "".
                while (first <= last) {
                    val c: Char
                    c = if (!startFound) result[first] else result[last]
                    val s = c <= ' '
                    if (!startFound) {
                        if (!s) startFound = true else ++first
                        continue
                    } else if (!s) break
                    --last
                }
                result = result.subSequence(first, last + 1).toString()

                if (job.description != null) {
                    // Put the description on its own line if there is text before it
                    if (result.length > 0) result += "\n"
                    result += job.description
                }
                // In career rows the job label is the title, the company with its year is the main
                // text, and the built string fills the third argument.
                details.add(DetailsItem(job.label, companyTitle, result, false, null, null))
            }
            if (profile.militaryServices != null) for (place in profile.militaryServices) {
                // Military rows use the same two-digit year suffix as jobs. Their detail text is
                // info, then the description on a new line when both are present.
                var placeName = place.unit
                if (place.year > 0) {
                    placeName += " '" + String.format("%02d", place.year % 100)
                }
                var result = ""
                if (place.info != null) result += place.info
                if (place.description != null) {
                    if (result.length > 0) result += "\n"
                    result += place.description
                }
                details.add(
                    DetailsItem(
                        context.getString(R.string.military_service), placeName, result, false, null, null
                    )
                )
            }
        }
        if (profile.organizations != null && profile.organizations.size > 0) {
            details.add(
                DetailsItem(
                    context.getString(R.string.organizations), null, null, true, null, null
                )
            )
            for (org in profile.organizations) {
                // Organization rows have a null title, so the organization name is the row's main
                // text, and the detail text is assembled into text below.
                val orgDetailsItem = DetailsItem(null, org.name)
                orgDetailsItem.text = ""
                if (!TextUtils.isEmpty(org.info)) {
                    orgDetailsItem.text = org.info
                    // The ", " is only added when a year is about to follow. Info "I" with both
                    // years gives "I, " followed by the years_from_to string.
                    if (org.yearFrom > 0 || org.yearTo > 0) orgDetailsItem.text = orgDetailsItem.text + ", "
                }
                // Only one year form is used: from-to when both years are positive, otherwise
                // from-only or to-only. When neither is set, nothing is appended.
                if (org.yearFrom > 0 && org.yearTo > 0) orgDetailsItem.text =
                    orgDetailsItem.text + context.getString(
                        R.string.years_from_to, org.yearFrom, org.yearTo
                    ) else if (org.yearFrom > 0) orgDetailsItem.text =
                    orgDetailsItem.text + context.getString(
                        R.string.years_from, org.yearFrom
                    ) else if (org.yearTo > 0) orgDetailsItem.text = orgDetailsItem.text + context.getString(
                    R.string.years_to, org.yearTo
                )
                if (!TextUtils.isEmpty(org.description)) {
                    if (!TextUtils.isEmpty(orgDetailsItem.text)) orgDetailsItem.text = orgDetailsItem.text + "\n"
                    orgDetailsItem.text = orgDetailsItem.text + org.description
                }
                if (org.group != null) {
                    val grp = org.group
                    orgDetailsItem.tag = grp.photo
                    // The group's id is prefixed with "-" in the profile URI, which distinguishes
                    // this link from the user profile links built elsewhere in this method. The
                    // group photo is stored in tag and the group name in subtitle.
                    orgDetailsItem.intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("vkontakte://profile/-" + grp.id)
                    )
                    orgDetailsItem.subtitle = grp.name
                }
                details.add(orgDetailsItem)
            }
        }

        // Personal views
        if (profile.religion != null && profile.religion.length > 0 || profile.inspiredBy != null && profile.inspiredBy.length > 0 || profile.political > 0 || profile.lifeMain > 0 || profile.peopleMain > 0 || profile.smoking > 0 || profile.alcohol > 0) {
            details.add(
                DetailsItem(
                    context.getString(R.string.personal_views), null, null, true, null, null
                )
            )
            if (profile.political > 0) {
                val options =
                    context.resources.getStringArray(R.array.personal_politics_options)
                // Numeric choices are 1-based indexes into string arrays: political 3 shows
                // options[2]. A value past the array's end adds no row instead of throwing.
                if (profile.political - 1 < options.size) details.add(
                    DetailsItem(
                        context.getString(R.string.political_views), options[profile.political - 1]
                    )
                )
            }
            if (profile.religion != null && profile.religion.length > 0) details.add(
                DetailsItem(
                    context.getString(R.string.religion), profile.religion
                )
            )
            if (profile.lifeMain > 0) {
                val options =
                    context.resources.getStringArray(R.array.personal_life_options)
                if (profile.lifeMain - 1 < options.size) details.add(
                    DetailsItem(
                        context.getString(R.string.life_main), options[profile.lifeMain - 1]
                    )
                )
            }
            if (profile.peopleMain > 0) {
                val options =
                    context.resources.getStringArray(R.array.personal_people_options)
                if (profile.peopleMain - 1 < options.size) details.add(
                    DetailsItem(
                        context.getString(R.string.people_main), options[profile.peopleMain - 1]
                    )
                )
            }
            if (profile.smoking > 0) {
                // Smoking and alcohol both read from personal_views_options, so that array's order
                // must suit both questions.
                val options =
                    context.resources.getStringArray(R.array.personal_views_options)
                if (profile.smoking - 1 < options.size) details.add(
                    DetailsItem(
                        context.getString(R.string.personal_smoking), options[profile.smoking - 1]
                    )
                )
            }
            if (profile.alcohol > 0) {
                val options =
                    context.resources.getStringArray(R.array.personal_views_options)
                if (profile.alcohol - 1 < options.size) details.add(
                    DetailsItem(
                        context.getString(R.string.personal_alcohol), options[profile.alcohol - 1]
                    )
                )
            }
            if (profile.inspiredBy != null && profile.inspiredBy.length > 0) {
                details.add(
                    DetailsItem(
                        context.getString(R.string.inspired_by), profile.inspiredBy
                    )
                )
            }
        }

        // Interests
        if (profile.music != null || profile.activities != null || profile.movies != null || profile.tv != null || profile.quotes != null || profile.games != null || profile.books != null || profile.places != null || profile.about != null) {
            details.add(
                DetailsItem(context.getString(R.string.interests), null, null, true, null, null)
            )
            if (profile.music != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_music), profile.music)
                )
            }
            if (profile.activities != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_activities), profile.activities)
                )
            }
            if (profile.movies != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_movies), profile.movies)
                )
            }
            if (profile.tv != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_tv), profile.tv)
                )
            }
            if (profile.quotes != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_quotes), profile.quotes)
                )
            }
            if (profile.games != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_games), profile.games)
                )
            }
            if (profile.books != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_books), profile.books)
                )
            }
            if (profile.places != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_places), profile.places)
                )
            }
            if (profile.about != null) {
                details.add(
                    DetailsItem(context.getString(R.string.interest_about), profile.about)
                )
            }
        }
        // An empty profile returns the empty list untouched. Otherwise the loop and the last-row
        // step below always run.
        if (!details.isEmpty()) {
            for (i in details.indices) {
                // Each clickable row gets type 2. The row above it gets bit 4: it is OR-ed in if
                // that row already has bit 2, otherwise its type is replaced by 4. For rows [A
                // clickable, B, C clickable], A and C become 2 and B becomes 4. Index 0 has no row
                // above it, so nothing is changed there.
                if (details[i].clickable) {
                    details[i].type = 2
                    if (i > 0) {
                        val he = details[i - 1]
                        if ((he.type and 2) == 2) he.type =
                            he.type or 4 else he.type =
                            4
                    }
                }
            }
            // The last row gets bit 4 by the same rule: a clickable last row ends as 6, and any
            // other last row becomes 4.
            val li = details[details.size - 1]
            if ((li.type and 2) == 2) li.type =
                li.type or 4 else li.type =
                4
        }
        return details
    }
}
