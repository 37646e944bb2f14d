package com.vk.dto.actionlinks

/** Whether an address may be an action link, and the link it makes. */
class CheckLinkResponse(val isValid: Boolean, val actionLink: ActionLink?)
