/*
 * While the view is created, this screen hides the activity's toolbar and drawer. It then wires
 * the measure button to the measureFragment destination of the navigation graph. Because the
 * activity is cast to a nullable type, a null activity skips the hiding, while an activity of
 * another type would throw.
 */
package com.valberen.goyalab.ui.calibrate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController

import com.valberen.goyalab.R
import com.valberen.goyalab.ui.MainActivity

import dagger.android.support.DaggerFragment

/**
 * Last calibration screen: the calibration is saved, and the button leads on to the measure
 * screen.
 */
class CalibrateDoneFragment : DaggerFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity?)?.hideToolbar(true)
        (activity as MainActivity?)?.hideDrawer(true)
        return inflater.inflate(R.layout.fragment_calibrate_done, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.measureButton).setOnClickListener {
            findNavController().navigate(R.id.measureFragment)
        }
    }
}
