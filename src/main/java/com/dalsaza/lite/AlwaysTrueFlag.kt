/*
 * Constant flag supplier whose invoke returns true on every call.
 */
package com.dalsaza.lite

object AlwaysTrueFlag : () -> Boolean {
    override fun invoke() = true
}
