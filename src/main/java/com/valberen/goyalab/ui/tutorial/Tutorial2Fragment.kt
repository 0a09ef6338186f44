package com.valberen.goyalab.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valberen.goyalab.R

/**
 * Second page of the calibration tutorial. Its calibrate button belongs to the pager's host,
 * TutorialCalibrationFragment, which shows it while this page is selected.
 */
class Tutorial2Fragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tutorial_2, container, false)
    }
}
