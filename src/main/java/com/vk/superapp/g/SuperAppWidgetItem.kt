/*
 * Base for widget items: title, subtitle and optional update options.
 */
package com.vk.superapp.g

import com.vk.dto.menu.widgets.SuperAppWidget

abstract class SuperAppWidgetItem(val title: String, val subtitle: String, val updateOptions: SuperAppWidget.UpdateOptions? = null) : SuperAppItems()
