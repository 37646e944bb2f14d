package com.vk.core.common.screen

/** A screen's view, with its presenter of type P. */
interface BaseScreenContractView<P : BaseScreenContract>
