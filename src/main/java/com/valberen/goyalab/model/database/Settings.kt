/*
 * Holds one settings record, identified only by its string id.
 */
package com.valberen.goyalab.model.database

data class Settings(
    val id: String
)
