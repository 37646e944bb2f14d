package com.vk.common.functions

/** Takes two values and a position, and gives nothing back. */
interface VoidF2Int<A, B> {
    fun invoke(a: A, b: B, position: Int)
}
