package com.vk.attachpicker.widget

import com.vk.core.util.TextWatcherAdapter

/** A field's watcher whose subclass takes the changes it wants. */
abstract class EmptyLineTextWatcher : TextWatcherAdapter()
