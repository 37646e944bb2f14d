/*
 * Calls search.clearRecents with no parameters; BooleanApiRequest reads the answer.
 */
package com.vk.api.search

import com.vk.api.base.BooleanApiRequest

class SearchClearRecents : BooleanApiRequest("search.clearRecents")
