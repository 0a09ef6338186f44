/*
 * Pairs a file with a mutable flag telling whether it is selected.
 */
package com.valberen.goyalab.model

import java.io.File

data class AnalyzeFile(val file: File, var isSelected: Boolean)
