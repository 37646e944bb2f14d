package com.vk.dto.polls

import org.json.JSONObject

/** A poll background made of an uploaded photo. */
class PhotoPoll(json: JSONObject) : PollBackground(json)
