package com.dalsaza.lite.api.execute

import com.vk.api.base.ApiRequest

/** The whole profile of an owner, read from the answer by parse: a user's or a community's. */
abstract class GetFullProfile<T>(method: String) : ApiRequest<GetFullProfile.Result<T>>(method) {
    class Result<T>(val profile: T)
}
