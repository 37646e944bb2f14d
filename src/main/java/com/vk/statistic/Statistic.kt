package com.vk.statistic

/** The statistics an item that is shown carries along to the screens it opens. */
interface Statistic
