package com.vk.queue.sync.models

/**
 * Исключение, возникающее при ошибках запроса событий очередей.
 * @param errors все ошибки, произошедшие при получении данных по каждому [QueueAccessParams].
 */
class QueueAccessException internal constructor(
    val errors: Map<QueueAccessParams, QueueAccessError>
) : Exception("Failed to request queue event: $errors") {

    companion object {
        /**
         * Fixed so serialized instances stay compatible while the class shape is unchanged.
         */
        const val serialVersionUID = 2945190572068661938L
    }
}
