package com.vk.queue.sync.models

/**
 * Результат подписки на очереди.
 * @param responses Словарь, содержащий id очереди в качестве ключа и параметры
 * [QueueAccessParams] для доступа к ней
 * @param errors Словарь, содержащий id очереди в качестве ключа и исключение [Throwable],
 * возникшее при попытке подписаться на данную очередь
 */
class QueueSubscribeResponse internal constructor(
    val responses: Map<String, QueueAccessParams>,
    val errors: Map<String, Throwable>
) {
    /**
     * Shared instance with no responses and no errors, for callers with nothing to subscribe to.
     */
    companion object {
        @JvmStatic
        val EMPTY = QueueSubscribeResponse(emptyMap(), emptyMap())
    }
}
