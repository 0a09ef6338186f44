/*
 * Callbacks the adapter raises for row toggles (1 or -1), delete, edit and navigation.
 */
package com.valberen.goyalab.ui.analyze

import com.valberen.goyalab.model.AnalyzeFile

interface AnalyzeListener {
    fun onClickFile(value: Int, analyzeFile: AnalyzeFile)
    fun deleteFile(analyzeFile: AnalyzeFile)
    fun editFile(analyzeFile: AnalyzeFile)
    fun navigateToMeasure()
}
