/*
 * Hosts the calibration tutorial: a two-page pager with tab dots and a calibrate button that is
 * visible only past the first page. Opening it records in SharedPreferences that the tutorial was
 * seen. Pressing calibrate checks the camera permission and either navigates straight to the
 * picture screen or asks for the permission, and onRequestPermissionsResult then navigates once it
 * is granted. Every setup step goes through requireView, so the layout must already be inflated
 * when onActivityCreated runs.
 */
package com.valberen.goyalab.ui.tutorial

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valberen.goyalab.R
import com.valberen.goyalab.model.SharedPreferencesKeys
import dagger.android.support.DaggerFragment
import javax.inject.Inject

class TutorialCalibrationFragment : DaggerFragment() {

    /**
     * Injected by Dagger through DaggerFragment before the view is built, so setViewPager can
     * write to it.
     */
    @Inject lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_tutorial_calibration, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears whatever items are already in the shared menu, so no toolbar actions show while
        // this screen is up.
        menu.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViewPager()
        setOnClickListeners()
    }

    /**
     * Marks the calibration tutorial as seen as soon as the pager is built, before any page is
     * viewed. The adapter uses this fragment's child fragment manager, so the pages go with its
     * view.
     */
    private fun setViewPager()
    {
        // The tutorialCalibration is saw
        sharedPreferences.edit().putBoolean(SharedPreferencesKeys.ALREADYSEENTUTOCALI.value, true).apply()

        //ViewPager & Adapter
        val pagerAdapter = TutorialPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.tutorialViewPager).adapter = pagerAdapter
        // The second argument lets the tabs rebuild themselves when the adapter's data changes.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.tutorialViewPager), true)


        // onPageSelected is not fired for the starting page, so the button's state on page 0 comes
        // from the layout. After that, selecting page 1 shows the button, and returning to page 0
        // hides it while keeping its space.
        requireView().findViewById<ViewPager>(R.id.tutorialViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    requireView().findViewById<AppCompatButton>(R.id.calibrateButton).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatButton>(R.id.calibrateButton).visibility = View.INVISIBLE
                }
            }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    private fun setOnClickListeners(){
        // When the permission is missing nothing navigates here; navigation waits for the
        // permission result instead.
        requireView().findViewById<AppCompatButton>(R.id.calibrateButton).setOnClickListener {

            //Protected Camera
            if(checkPermissionTakingPicture()){
                val action =
                    TutorialCalibrationFragmentDirections.actionTutorialCalibrationFragmentToCalibratePictureFragment()
                this.findNavController().navigate(action)
            }
            else{
                requestPermissionTakingPicture()
            }
        }
    }

    private fun checkPermissionTakingPicture() : Boolean{
        // activity!! throws if the fragment is not attached to an activity.
        return  (ContextCompat.checkSelfPermission(activity!!,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }

    private fun requestPermissionTakingPicture(){
        // Requested from the fragment, so the answer arrives in this fragment's
        // onRequestPermissionsResult tagged with code 100.
        requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_PICTURE_REQUEST_CODE)
    }

    private fun checkPermissionLocalization() : Boolean{
        return  (ContextCompat.checkSelfPermission(activity!!,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }

    private fun requestPermissionLocalization()
    {
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_LOCALIZATION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode)
        {
            // One permission was asked for, so exactly one result is expected. A denial, or a
            // cancelled dialog that gives an empty array, leaves the user on this screen.
            PERMISSION_PICTURE_REQUEST_CODE -> if(grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val action =
                    TutorialCalibrationFragmentDirections.actionTutorialCalibrationFragmentToCalibratePictureFragment()
                this.findNavController().navigate(action)
            }
            PERMISSION_LOCALIZATION_REQUEST_CODE -> if(grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val action =
                    TutorialCalibrationFragmentDirections.actionTutorialCalibrationFragmentToCalibratePictureFragment()
                this.findNavController().navigate(action)
            }
        }
    }

    companion object {
        const val PERMISSION_PICTURE_REQUEST_CODE = 100
        const val PERMISSION_LOCALIZATION_REQUEST_CODE = 101
    }
}
