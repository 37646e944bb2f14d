package com.vk.dto.menu

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidget

/** The super app home's menu: its widgets and the apps they show. */
class SuperAppMenuResponse(val widgets: List<SuperAppWidget>, val apps: List<ApiApplication>)
