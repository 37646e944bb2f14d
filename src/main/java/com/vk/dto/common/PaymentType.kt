package com.vk.dto.common

/** How a product is paid for: through the app store's in-app billing, or otherwise. */
enum class PaymentType {
    Inapp, Other;

    companion object {
        fun parse(value: String?) = if (value == "inapp") Inapp else Other
    }
}
