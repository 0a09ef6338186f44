/*
 * Bare holder; DeviceAdapter looks up each row's child views on every bind.
 */
package com.valberen.goyalab.ui.scanDevices

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
