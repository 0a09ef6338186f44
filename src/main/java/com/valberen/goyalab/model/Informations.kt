/*
 * Keeps process-wide mutable state in a companion object that any code can read or write. It
 * covers connection flags, camera-release LiveData, the region of interest, ray positions and a
 * background spectrum chosen during analysis.
 */
package com.valberen.goyalab.model

import android.graphics.Rect
import androidx.lifecycle.MutableLiveData
import com.jjoe64.graphview.series.DataPoint
import java.util.Vector

class Informations {
    companion object {
        var isConnectedInBluetooth = false
        var isProcessLive = true
        var isCameraReleased = MutableLiveData(true)
        /**
         * It is nullable, so readers must handle null even though it starts as an empty Rect.
         */
        var ROI: Rect? = Rect()
        /**
         * Four slots, indexed by the RAY constants 0 to 3 below.
         */
        var positionRay = FloatArray(4)
        val RAY_436NM = 0
        val RAY_488NM = 1
        val RAY_546NM = 2
        val RAY_612NM = 3
        var backgroundSelectedFromAnalyze = Vector<DataPoint>()
        var nameOfBackgroundSelectedFromAnalyze = ""

        var backgroundSelectedFromAnalyzeXPeak = 0.0
        var backgroundSelectedFromAnalyzeYPeak = 0.0

        var defaultWidth = 0.0
        var defaultHeight = 0.0

        var connectionInterval = 0
        var slaveLatency = 0
        var supervisionTimeout = 0
    }
}
