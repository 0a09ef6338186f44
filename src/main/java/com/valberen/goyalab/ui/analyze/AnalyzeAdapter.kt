/*
 * Shows analysis files as checkable rows and passes user actions on them to the listener. Tapping
 * a card flips its checkbox and reports 1 or -1 with the file. The options icon opens a popup:
 * delete and edit go straight to the listener. Set as background loads the file into the shared
 * Informations fields, records its highest point, shows a toast and asks the listener to navigate.
 * The row list changes only through publish, and popup actions index it by the position the row
 * was bound with.
 */
package com.valberen.goyalab.ui.analyze

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.jjoe64.graphview.series.DataPoint
import com.valberen.goyalab.R
import com.valberen.goyalab.model.AnalyzeFile
import com.valberen.goyalab.model.Informations
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Vector
import kotlin.io.forEachLine

class AnalyzeAdapter
(
    private val context: Context,
    internal val listener: AnalyzeListener
) : RecyclerView.Adapter<AnalyzeViewHolder>() {
    // A private copy of the published files; the positions given to popups index into it.
    private var analyzeFiles: ArrayList<AnalyzeFile> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnalyzeViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.items_files_analyze, parent, false)
        return AnalyzeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return analyzeFiles.size
    }

    override fun onBindViewHolder(holder: AnalyzeViewHolder, position: Int) {
        val analyzeFile: AnalyzeFile = analyzeFiles[position]
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).text = analyzeFile.file.name
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).isChecked = analyzeFile.isSelected
        holder.itemView.findViewById<AppCompatImageView>(R.id.optionsImageView).setOnClickListener {
            // The position is fixed at bind time, so the popup acts on whatever file sits at that
            // index in the current list.
            showPopup(holder.itemView,position)
        }
        holder.itemView.findViewById<CardView>(R.id.cvItem).setOnClickListener {
            // Selection follows the checkbox's current state, not analyzeFile.isSelected, which is
            // read only when binding; this handler does not update the model.
            if (holder.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).isChecked) {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).isChecked = false
                listener.onClickFile(-1, analyzeFile)
            } else {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).isChecked = true
                listener.onClickFile(1, analyzeFile)
            }
        }
    }

    // Copies the files so that later additions or removals in the caller's list are not shown,
    // then redraws every row.
    fun publish(files: ArrayList<AnalyzeFile>) {
        analyzeFiles = ArrayList()
        analyzeFiles.addAll(files)
        this.notifyDataSetChanged()
    }

    internal fun showPopup(v:View, position: Int) {
        showPopupMenu(v,position)
    }

    private fun convertFileToDataPointArray(file: File) : Boolean {

        // forEachLine closes the reader, and with it this stream, after the last line.
        val inputStream: InputStream = FileInputStream(file)
        val reader = BufferedReader(InputStreamReader(inputStream))

        var i = 0
        var maxYValue = 0.0
        var correspondingXValue = 0.0
        // The shared fields are reset before reading, so any earlier background is replaced rather
        // than added to.
        Informations.backgroundSelectedFromAnalyze = Vector<DataPoint>()
        Informations.nameOfBackgroundSelectedFromAnalyze = file.name
        Informations.backgroundSelectedFromAnalyzeXPeak = 0.0
        Informations.backgroundSelectedFromAnalyzeYPeak = 0.0
        reader.forEachLine {
            // The first nine lines (i from 0 to 8) are skipped; i counts every line read.
            if (i > 8) {
                val x: Double
                val y: Double
                // Fields are split on semicolons when present, else on commas. A line "2.5;40"
                // gives x 2.5 and y 40. A non-numeric field throws NumberFormatException.
                if (it.contains(";")) {
                    val fields = it.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    x = fields[0].toDouble()
                    y = fields[1].toDouble()
                }
                else{
                    val fields = it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    x = fields[0].toDouble()
                    y = fields[1].toDouble()
                }

                //check if it corresponds to the higher y-value; the first point starts the search
                if (y > maxYValue || Informations.backgroundSelectedFromAnalyze.isEmpty()){
                    maxYValue = y
                    correspondingXValue = x
                }

                val point = DataPoint(x, y)
                Informations.backgroundSelectedFromAnalyze.add(point)
            }
            i++
        }
        // If the file has no lines past the header, both peaks stay 0.0.
        Informations.backgroundSelectedFromAnalyzeXPeak = correspondingXValue
        Informations.backgroundSelectedFromAnalyzeYPeak = maxYValue
        Toast.makeText(context,context.resources.getString(R.string.background_setted, file.name), Toast.LENGTH_SHORT).show()
        listener.navigateToMeasure()
        return true
    }

    private fun showPopupMenu(v: View,position: Int) {

        // Delete and edit receive the file captured here, when the menu opens.
        val analyzeFile = analyzeFiles[position]


        val popup = PopupMenu(context, v)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_analyze, popup.menu)
        popup.setOnMenuItemClickListener { menuItem ->
            val id = menuItem.itemId

            when (id) {
                R.id.delete -> listener.deleteFile(analyzeFile)
                R.id.edit -> listener.editFile(analyzeFile)
                R.id.setAsBackground -> convertFileToDataPointArray(analyzeFiles[position].file)
            }
            true
        }

        // Show the menu
        popup.show()
    }
}
