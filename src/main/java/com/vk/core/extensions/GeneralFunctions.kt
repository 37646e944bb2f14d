package com.vk.core.extensions

/** The class's simple name, as logs show an object. */
fun Any.simpleClassName(): String = javaClass.simpleName
