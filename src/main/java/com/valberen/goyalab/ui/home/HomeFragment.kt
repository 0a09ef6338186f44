/*
 * Builds the home dashboard with the drawer, the toolbar and an empty options menu. It fills two
 * cards: the number of external files counted by UtilsMethods, and the text stored under
 * "latest_file_saved" in the injected SharedPreferences. Two buttons navigate to the tutorial
 * calibration and analyze destinations. The values are read in onViewCreated, so they refresh only
 * when the view is recreated, not on every return to the screen.
 */
package com.valberen.goyalab.ui.home

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController
import com.valberen.goyalab.R
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.UtilsMethods
import dagger.android.support.DaggerFragment
import javax.inject.Inject

class HomeFragment : DaggerFragment() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false to changeDrawer, where HomeBleFragment passes true.
        activity?.let {
            (it as MainActivity).changeDrawer(false)
        }
        activity?.let {
            (it as MainActivity).hideToolbar(false)
        }
        activity?.let {
            (it as MainActivity).hideDrawer(false)
        }

        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeDashElements()

        initializeCards()
    }

    private fun initializeCards() {

        requireView().findViewById<View>(R.id.layoutTutorial).findViewById<AppCompatButton>(R.id.content_button).let {
            it.setText(R.string.begin_tuto)
            it.setOnClickListener {
                // Pushes the destination onto the navigation back stack, so Back returns to this
                // screen.
                findNavController().navigate(R.id.tutorialCalibrationFragment)
            }
        }

    }

    private fun initializeDashElements() {
        requireView().findViewById<View>(R.id.layout_analyzes).findViewById<TextView>(R.id.count).let {
            // When activity is null, the inner let yields null and toString turns it into the text
            // "null".
            it.text = (activity?.let { currentActivity -> UtilsMethods.getCountOfAllExternalFiles(currentActivity) }).toString()
        }
        requireView().findViewById<View>(R.id.layout_latest_file).findViewById<TextView>(R.id.count).let {
            // When nothing has been saved, the default "" leaves the card text empty.
            it.text = sharedPreferences.getString("latest_file_saved","")
        }
        requireView().findViewById<View>(R.id.layout_latest_file).findViewById<TextView>(R.id.description).let {
            it.text = getString(R.string.latest_file)
        }

        requireView().findViewById<View>(R.id.layoutAnalyze).findViewById<AppCompatButton>(R.id.content_button).let {
            it.setOnClickListener {
                findNavController().navigate(R.id.analyzeFragment)
            }
        }
    }

}
