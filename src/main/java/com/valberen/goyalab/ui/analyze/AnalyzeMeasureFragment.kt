package com.valberen.goyalab.ui.analyze

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries

import com.valberen.goyalab.R
import com.valberen.goyalab.utils.UtilsMethods

import dagger.android.support.DaggerFragment

import java.io.File

import javax.inject.Inject

/**
 * Shows the files selected in AnalyzeFragment, passed in the "files" argument, on one graph: each
 * file is its own series, coloured and named by its position in the selection.
 */
class AnalyzeMeasureFragment : DaggerFragment() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_analyze_measure, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val files = arguments?.getSerializable("files") as ArrayList<File>?
        val graphView = requireView().findViewById<GraphView>(R.id.graphView)
        files?.forEachIndexed { index, file ->
            // A file that cannot be read gives no series.
            UtilsMethods.extractDataPoints(file)?.let { dataPoints ->
                val series = LineGraphSeries<DataPoint>(dataPoints)
                series.color = UtilsMethods.getColorFromIndex(index)
                series.title = UtilsMethods.getLetterFromAlphabet(index)
                graphView.addSeries(series)
            }
        }
        // The X range covers every file, from the lowest wavelength among them to the highest.
        graphView.series.filterNot { it.isEmpty }.takeIf { it.isNotEmpty() }?.let { drawn ->
            graphView.viewport.isXAxisBoundsManual = true
            graphView.viewport.setMinX(drawn.minOf { it.lowestValueX })
            graphView.viewport.setMaxX(drawn.maxOf { it.highestValueX })
        }
        graphView.legendRenderer.isVisible = true
    }
}
