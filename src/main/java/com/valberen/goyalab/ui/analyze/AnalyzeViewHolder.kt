/*
 * A plain holder for a row; the adapter finds views through itemView.
 */
package com.valberen.goyalab.ui.analyze

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class AnalyzeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
