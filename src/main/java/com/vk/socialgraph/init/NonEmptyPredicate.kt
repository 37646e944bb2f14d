/*
 * An Rx predicate that passes only strings with at least one character, shared through a single
 * instance.
 */
package com.vk.socialgraph.init

import io.reactivex.functions.Predicate

class NonEmptyPredicate private constructor() : Predicate<String> {
    override fun test(t: String): Boolean {
        return t.length > 0
    }

    companion object {
        val instance = NonEmptyPredicate()
    }
}
