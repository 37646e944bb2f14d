/*
 * Two kinds of rows for the friends list, a service title and a user profile, each wrapping a
 * single value. Equality and hash codes compare only that wrapped value, so two wrappers of the
 * same service type, or of equal profiles, count as the same item.
 */
package com.vk.socialgraph.list

import com.vk.dto.user.RequestUserProfile
import com.vk.socialgraph.SocialGraphUtils

interface Item {
    class Title(val serviceType: SocialGraphUtils.ServiceType): Item {
        override fun toString(): String {
            return "Title(serviceType=$serviceType)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Title) return false

            return serviceType == other.serviceType
        }

        override fun hashCode(): Int {
            return serviceType.hashCode()
        }
    }
    /**
     * Profile equality delegates to RequestUserProfile.equals, so that class decides when two
     * profile rows match.
     */
    class Profile(val requestUserProfile: RequestUserProfile): Item {
        override fun toString(): String {
            return "Profile(requestUserProfile=$requestUserProfile)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Profile) return false

            return requestUserProfile == other.requestUserProfile
        }

        override fun hashCode(): Int {
            return requestUserProfile.hashCode()
        }
    }
}
