package com.vk.stat.utils

import kotlin.random.Random

/**
 * Генератор идентификаторов событий
 */
class EventIdGenerator {
    /**
     * Генератор случайных чисел - если идентификатор не пришел, генерим рандомный
     */
    private val random: Random by lazy {
        /**
         * Инициализируемся
         */
        Random(System.currentTimeMillis())
    }

    /**
     * Returns the previous id plus one, or a random start in 1001..10000000 when there is none.
     */
    fun generateId(phoneId: Int?): Int {
        return (phoneId ?: random.nextInt(1000, 10000000)) + 1
    }
}
