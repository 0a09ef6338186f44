/*
 * Marks peak points with an X made of two width-5 diagonal strokes crossing at (x, y), each end 10
 * units away on both axes.
 */
package com.valberen.goyalab.ui.measure

import android.graphics.Canvas
import android.graphics.Paint
import com.jjoe64.graphview.series.DataPointInterface
import com.jjoe64.graphview.series.PointsGraphSeries

object PeakValueShape : PointsGraphSeries.CustomShape {
    override fun draw(canvas: Canvas?, paint: Paint?, x: Float, y: Float, dataPoint: DataPointInterface?) {
        // The width is set on the paint the series passes in, so it stays on that paint; a null
        // canvas or paint throws.
        paint!!.strokeWidth = 5F
        // Draw X
        val offset = 10f
        val right = x + offset
        val left = x - offset
        val top = y - offset
        val bottom = y + offset
        canvas!!.drawLine(left, top, right, bottom, paint)
        canvas.drawLine(right, top, left, bottom, paint)
    }
}
