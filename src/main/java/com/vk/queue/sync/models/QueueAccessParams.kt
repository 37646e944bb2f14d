package com.vk.queue.sync.models

/**
 * Данные, необходимые для начала получения сообщений в очереди с id [queueId].
 * @param queueId id очереди, для события которой необходимо получить параметры
 * @param baseUrl url сервера, на котором хранятся открытые очереди
 * @param key секретный ключ для доступа к конкретному серверу очередей
 * @param ts порядковый номер последнего события в очереди
 */
data class QueueAccessParams(
    val queueId: String,
    val baseUrl: String,
    val key: String,
    val ts: Long
)
