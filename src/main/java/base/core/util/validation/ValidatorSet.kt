package base.core.util.validation

/**
 * A set of conditions by key: it is valid while every condition set (or given at the start as not
 * yet met) holds. The listener hears each change of validity, and validate() tells it the current one.
 */
class ValidatorSet(vararg keys: Int) {
    private val conditions = LinkedHashMap<Int, Boolean>()
    private var listener: ((Boolean) -> Unit)? = null
    private var name: String? = null
    private var valid: Boolean

    init {
        keys.forEach { conditions[it] = false }
        valid = isValid()
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun setValid(key: Int, value: Boolean) {
        conditions[key] = value
        val now = isValid()
        if (now != valid) {
            valid = now
            listener?.invoke(now)
        }
    }

    fun isValid() = conditions.values.all { it }

    fun isValid(key: Int) = conditions[key] == true

    fun validate() {
        valid = isValid()
        listener?.invoke(valid)
    }
}
