/*
 * Base for items carrying an optional stat menu id, null by default.
 */
package com.vk.superapp.g

import com.vk.stat.scheme.SchemeStat.SuperappMenuItem

abstract class SuperAppStatItem(var itemId: SuperappMenuItem.Id? = null) : SuperAppItems()
