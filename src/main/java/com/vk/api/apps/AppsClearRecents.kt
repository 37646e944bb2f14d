/*
 * Clears the user's recently opened apps and returns a success flag.
 */
package com.vk.api.apps

import com.vk.api.base.BooleanApiRequest

class AppsClearRecents : BooleanApiRequest("apps.clearRecents")
