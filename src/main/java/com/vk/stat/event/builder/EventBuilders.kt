package com.vk.stat.event.builder

/** The builders that Stat hands out, one for each kind of event; no file builds an event through them yet. */
class AppStartsEventBuilder

class ClickEventBuilder

class NavigationEventBuilder

class NetworkEventBuilder

class ViewEventBuilder
