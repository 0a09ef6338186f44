/*
 * Holds two raw byte arrays; as a data class, its equals compares the array references, not their
 * contents.
 */
package com.valberen.goyalab.model

data class Lambda(val lambda1: ByteArray, val lambda2: ByteArray)
