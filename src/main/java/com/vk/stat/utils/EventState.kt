/*
 * Holds two event states, current and last, each an id with its text, and turns them into bytes
 * and back through the Serializer stream format. serialize and deserialize go through
 * StreamParcelableBuffer, which writes via serializeTo and rebuilds via CREATOR; both handle
 * current before last. nextId derives a new id from the current state without storing it, so
 * callers record the result themselves through setState.
 */
package com.vk.stat.utils

import com.vk.core.serialize.Serializer
import com.vk.core.serialize.StreamParcelableBuffer
import okio.ByteString

/**
 * Клиентское состояние СТАТ подсистемы
 */
class EventState : Serializer.StreamParcelableAdapter() {
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<EventState>() {
            override fun createFromSerializer(s: Serializer): EventState {
                return EventState().apply {
                    // Reads current then last state; this order must match serializeTo.
                    setCurrentState(
                        s.readStreamParcelable(
                            EventState.State::class.java.classLoader
                        )
                    )
                    setLastState(
                        s.readStreamParcelable(
                            EventState.State::class.java.classLoader
                        )
                    )
                }
            }

            override fun newArray(i: Int): Array<EventState?> {
                return arrayOfNulls(i)
            }
        }

        /**
         * The cast throws if the bytes decode to another type, and the classLoader assertion
         * throws if the class has no loader.
         */
        fun deserialize(b: ByteString): EventState = StreamParcelableBuffer().readFromBytes(
            b,
            EventState::class.java.classLoader!!
        ) as EventState

        /**
         * The assertion makes a null result from writeToBytes throw here instead of reaching the
         * caller.
         */
        fun serialize(eventState: EventState): ByteString = StreamParcelableBuffer().writeToBytes(
            eventState
        )!!
    }

    /**
     * Генератор идентификаторов
     */
    private val idGenerator: EventIdGenerator = EventIdGenerator()

    /**
     * Текущее состояние
     */
    private var currentState: State? = null

    /**
     * Последнее состояние
     */
    private var lastState: State? = null

    /**
     * Either state may be null; CREATOR must read the same two slots in this order.
     */
    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(currentState)
        s.writeStreamParcelable(lastState)
    }

    /**
     * Состояние: идентификатор события и его текст
     */
    class State(val id: Int, val text: String) : Serializer.StreamParcelableAdapter() {
        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<EventState.State>() {
                override fun createFromSerializer(s: Serializer): State {
                    // Reads id then text, matching serializeTo; a null text read here throws.
                    return State(
                        s.readInt(),
                        s.readString()!!
                    )
                }

                override fun newArray(i: Int): Array<EventState.State?> {
                    return arrayOfNulls(i)
                }
            }
        }

        /**
         * Id is written before text, and the State CREATOR reads them in that same order.
         */
        override fun serializeTo(s: Serializer) {
            s.writeInt(id)
            s.writeString(text)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as State

            if (id != other.id) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + text.hashCode()
            return result
        }
    }

    /**
     * Сетер текущего состояния
     */
    fun setCurrentState(b: State?) {
        currentState = b
    }

    /**
     * Сетер текущего состояния, при certain - и последнего
     */
    fun setState(b: State?, certain: Boolean = false) {
        // Current is always replaced; with certain set, last gets the same value, e.g.
        // setState(State(7, "x"), true) leaves both ids at 7, while the default leaves last
        // unchanged.
        currentState = b
        if (certain) {
            lastState = b
        }
    }

    /**
     * Сетер для перезаписи
     */
    fun setLastState(c: State?) {
        lastState = c
    }

    /**
     * Equal when both current and last states match by id and text; the id generator is not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventState

        if (currentState != other.currentState) return false
        if (lastState != other.lastState) return false

        return true
    }

    override fun hashCode(): Int {
        var result = currentState?.hashCode() ?: 0
        result = 31 * result + (lastState?.hashCode() ?: 0)
        return result
    }

    /**
     * Генерация номера события
     */
    fun nextId(): Int {
        // A current id of 41 gives 42; with no current state the result is a random value from
        // 1000 to 9999999 plus one, so 1001 to 10000000.
        return idGenerator.generateId(currentState?.id)
    }

    /**
     * Текущий номер события
     */
    fun getCurrentId(): Int {
        // Zero is returned when there is no current state, and getLastId does the same for last.
        return currentState?.id ?: 0
    }

    /**
     * Последний номер события
     */
    fun getLastId(): Int {
        return lastState?.id ?: 0
    }

    /**
     * Последний текст события
     */
    fun getLastText(): String {
        // Empty text is returned when there is no last state.
        return lastState?.text ?: ""
    }
}
