/*
 * Toggles smoothing for MeasureFragment: it flips the checkbox, persists the choice under
 * isSmoothActivated and mirrors it into isSmoothChecked. While live, nothing is redrawn here,
 * since AddingFrameProcessor reads isSmoothChecked on each frame. While paused, the graph is
 * redrawn at once.
 */
package com.valberen.goyalab.ui.measure

import android.view.View
import android.widget.CheckBox
import com.jjoe64.graphview.GraphView
import com.valberen.goyalab.R

internal class SmoothCheckBoxListener internal constructor(private val fragment:MeasureFragment, private val checkboxSmooth: CheckBox) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The listener flips the box itself, reading its state before changing it.
        if (checkboxSmooth.isChecked) {
            checkboxSmooth.isChecked = false
            fragment.sharedPreferences.edit().putBoolean("isSmoothActivated", false).apply()
            fragment.isSmoothChecked = false
            if (!fragment.isLive) {
                // view!! throws if the fragment has no view. Turning smoothing off clears every
                // series and rebuilds the graph from setGraphFormat.
                fragment.view!!.findViewById<GraphView>(R.id.graphView).removeAllSeries()
                val series = fragment.setGraphFormat()
                fragment.view!!.findViewById<GraphView>(R.id.graphView).post {
                    if (fragment.view!!.findViewById<GraphView>(R.id.graphView) != null) {
                        fragment.manageGraphView(series)
                    }
                }
            }
        }
        else {
            checkboxSmooth.isChecked = true
            fragment.sharedPreferences.edit().putBoolean("isSmoothActivated", true).apply()
            fragment.isSmoothChecked = true
            if (!fragment.isLive) {
                // Raw points are kept in oldDataPoints before smoothing, the same way
                // AddingFrameProcessor does it for each frame.
                fragment.oldDataPoints = fragment.mDataPoints
                fragment.mDataPoints = fragment.getSmoothPoints(fragment.mDataPoints)

                fragment.copyDatasAndScaleX()

                val series = fragment.setGraphFormatPause(fragment.mDataPoints)
                fragment.view!!.findViewById<GraphView>(R.id.graphView).post {
                    if (fragment.view!!.findViewById<GraphView>(R.id.graphView) != null) {
                        fragment.manageGraphView(series)
                    }
                }
            }
        }
        // On either branch the features dialog is hidden, not dismissed.
        if (fragment.goSpectroFeaturesAlertDialog != null) {
            fragment.goSpectroFeaturesAlertDialog!!.hide()
        }
    }
}
