package com.vk.dto.common

/** A contact of an address book or a service: its key and its values (phones, mails or the service's ids). */
class Contact(val key: String, val values: List<String>)
