package com.vk.socialgraph.list.dataprovider

import com.vk.dto.common.Contact
import com.vk.socialgraph.SocialGraphUtils

/** The contacts that a user of a service has there. */
class Contacts(val service: SocialGraphUtils.ServiceType, val userId: String, val contacts: List<Contact>)
