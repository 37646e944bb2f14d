package com.vk.menu

import com.vk.dto.menu.SuperAppMenuResponse

/** The super app home's menu as it was last saved, kept while the app runs. */
class MenuCache private constructor() {
    @Volatile
    private var menu: SuperAppMenuResponse? = null

    fun cachedMenu() = menu

    fun saveMenu(response: SuperAppMenuResponse) {
        menu = response
    }

    companion object {
        @JvmStatic
        val instance = MenuCache()
    }
}
