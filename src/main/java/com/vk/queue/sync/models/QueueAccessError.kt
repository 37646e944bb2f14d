package com.vk.queue.sync.models

/**
 * Ошибка, возвращаемая сервером для конкретного ключа, по которым запрашиваются события.
 */
class QueueAccessError(private val failed: Int, private val error: Int) {

    /**
     * Retryable and forbidden are disjoint: both need failed == 2, but error 4 is never among 2, 3
     * and 5. Any other failed value makes both false.
     */
    private val retryable: Boolean = failed == 2 && (error == 3 ||
                                                     error == 5 ||
                                                     error == 2)

    private val forbidden: Boolean = failed == 2 && error == 4

    /**
     * @return true, если [failed] равен 2, а [error] равен 3, 5 или 2
     */
    val isRetryable: Boolean
        get() = retryable

    /**
     * @return true, если [failed] равен 2, а [error] равен 4
     */
    val isForbidden: Boolean
        get() = forbidden

    /**
     * Equality and hash use only the raw codes, so two errors with the same pair match even though
     * the derived flags are never compared.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is QueueAccessError -> failed == other.failed && error == other.error
            else -> false
        }
    }

    /**
     * For failed=2 and error=3 the hash is 65.
     */
    override fun hashCode(): Int {
        return 31 * failed + error
    }

    override fun toString(): String {
        return "QueueAccessError(failed=$failed, error=$error)"
    }
}
