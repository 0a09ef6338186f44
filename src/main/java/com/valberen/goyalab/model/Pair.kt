/*
 * Immutable generic pair whose two members share one type T, read through first() and second().
 */
package com.valberen.goyalab.model

class Pair<T>(
    private val m_first: T,
    private val m_second: T
) {
    fun first() = m_first
    fun second() = m_second
}
