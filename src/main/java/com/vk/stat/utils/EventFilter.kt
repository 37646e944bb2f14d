package com.vk.stat.utils

import com.vk.stat.model.StatEvent
import com.vk.stat.model.StatEventUtils
import com.vk.stat.time.DefaultTimeProvider

/**
 * Names in the list are stored but isFiltered never reads them; it decides by event kind alone.
 */
class EventFilter(list: List<String> = ArrayList()) {
    /**
     * Провадйер времени
     */
    private val timeProvider = DefaultTimeProvider()

    /**
     * Список события, которые надо фильтровать
     */
    private val filteredEvents: HashSet<String> = HashSet()

    /**
     * Включена ли фильтрация
     */
    private var enabled: Boolean = true

    /**
     * Таймаут (в секундах)
     */
    private var suppressUntil: Long = 0

    /**
     * Настройка фильтра
     */
    init {
        filteredEvents.addAll(list)
        // Starts enabled with no timeout, so suppressible events are filtered from construction.
        reset()
    }

    /**
     * Проверка таймаута
     */
    private fun checkTimeout(): Boolean {
        if (suppressUntil > 0) {
            // suppressUntil is in seconds, so milliseconds are divided by 1000 before comparing.
            if (timeProvider.currentTimeMillis() / 1000 < suppressUntil) {
                return true
            }
            // An expired timeout is cleared here, so checks after expiry skip the clock read.
            suppressUntil = 0
        }
        return false
    }

    /**
     * Сброс
     */
    fun reset() {
        enabled = true
        suppressUntil = 0
    }

    /**
     * Сет времени
     */
    fun setSuppressUntil(d: Long) {
        suppressUntil = d
    }

    /**
     * Установка состояния "фильтрации"
     */
    fun setEnabled(c: Boolean) {
        enabled = c
    }

    /**
     * Фильтруем или отправляем
     */
    fun isFiltered(event: StatEvent): Boolean {
        // Suppressible events are dropped whenever filtering is enabled, regardless of the
        // timeout.
        if (StatEventUtils.isSuppressible(event) && isEnabled()) {
            return true
        }
        // Timeout-sensitive events are dropped only while the current time is before
        // suppressUntil.
        if (StatEventUtils.isTimeoutSensitive(event) && isTimedOut()) {
            return true
        }
        return false
    }

    /**
     * Проверка таймаута
     */
    fun isTimedOut(): Boolean {
        return checkTimeout()
    }

    /**
     * Включена ли фильтрация
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Активен ли фильтр? (Либо включен, либо на таймауте)
     */
    fun isActive(): Boolean {
        // Checks the timeout as well, which may clear an expired suppressUntil as a side effect.
        return enabled || checkTimeout()
    }
}
