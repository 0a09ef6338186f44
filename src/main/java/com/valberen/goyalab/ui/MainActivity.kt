/*
 * Hosts the app's single navigation host and keeps the toolbar, the side drawer and back handling
 * in line with its NavController. onCreate wires these in a fixed order, and the
 * appBarConfiguration field holds the settings that the drawer toggle and up navigation read
 * later. Fragments call the public methods to swap the drawer menu, set the title, and show or
 * hide the toolbar and drawer. Leaving the foreground stops DeviceService and turns seven
 * preference flags off.
 */
package com.valberen.goyalab.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import com.valberen.goyalab.R
import com.valberen.goyalab.service.DeviceService
import dagger.android.support.DaggerAppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import android.content.SharedPreferences
import javax.inject.Inject

class MainActivity : DaggerAppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navHostFragment: NavHostFragment? =
            supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment?
        if (navHostFragment != null) {
            setSupportActionBar(findViewById(R.id.toolbar))
            val navController = navHostFragment.navController
            val appBarConfig = AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
            appBarConfiguration = appBarConfig
            setupNavigation(navController)
            setupActionBar(navController, appBarConfiguration)
            setupDrawerToggle(navController)
            // The app starts with the toolbar gone and the drawer locked closed; fragments turn
            // them back on through hideToolbar(false) and hideDrawer(false).
            hideToolbar(true)
            hideDrawer(true)
        }
    }

    private fun setupDrawerToggle(navController: NavController) {
        // The toggle links the drawer to the toolbar's navigation icon; the empty body adds no
        // overrides.
        val toggle = object : ActionBarDrawerToggle(
            this, findViewById(R.id.drawer_layout),
            findViewById(R.id.toolbar),
            R.string.open, R.string.close
        ) {}
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        navController.addOnDestinationChangedListener { _, destination, _ ->
            toggle.isDrawerIndicatorEnabled = appBarConfiguration.topLevelDestinations.contains(
                destination.id
            )
        }
        toggle.toolbarNavigationClickListener = View.OnClickListener { onBackPressed() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_measure_absolute, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun setupActionBar(navController: NavController, appBarConfig: AppBarConfiguration) {
        setupActionBarWithNavController(navController, appBarConfig)
    }

    private fun setupNavigation(navController: NavController) {
        val sideNavView = findViewById<NavigationView>(R.id.nav_view)
        sideNavView.setupWithNavController(navController)
        val topLevelDestination = setOf(
            R.id.homeFragment,
            R.id.homeBleFragment,
            R.id.calibratePictureFragment,
            R.id.measureFragment,
            R.id.analyzeFragment,
            R.id.tutorialCalibrationFragment,
            R.id.intensityCalibrationFragment,
            R.id.tutorialScanFragment,
            R.id.settingsFragment
        )
        val appBarConfig = AppBarConfiguration.Builder(topLevelDestination)
            .setOpenableLayout(findViewById<DrawerLayout>(R.id.drawer_layout))
            .setFallbackOnNavigateUpListener { false }
            .build()
        appBarConfiguration = appBarConfig
    }

    fun changeDrawer(isBleDrawer: Boolean) {
        val sideNavView = findViewById<NavigationView>(R.id.nav_view)
        // Clearing first is needed, or inflating the second menu would add its items to the ones
        // already there.
        sideNavView.menu.clear()
        if(isBleDrawer) {
            findViewById<NavigationView>(R.id.nav_view).inflateMenu(R.menu.menu_drawer_ble)
        } else {
            findViewById<NavigationView>(R.id.nav_view).inflateMenu(R.menu.menu_drawer)
        }
        val controller = findNavController(R.id.navHost)
        findViewById<NavigationView>(R.id.nav_view).setupWithNavController(controller)
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { menuItem ->
            if (!menuItem.isChecked) {
                findNavController(R.id.navHost).navigate(menuItem.itemId)
            }
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            true
        }
    }

    fun changeTitleText(text: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = text
    }

    fun hideToolbar(isHidden: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibility = if (isHidden) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun hideDrawer(isHidden: Boolean) {
        if (isHidden) {
            // Locking closed also stops the drawer from being opened by a swipe while the up arrow
            // is hidden.
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * Only four destinations react here; on any other destination back does nothing. The `!!`
     * throws if the host fragment is missing or nothing is current.
     */
    override fun onBackPressed() {
        val navController =
            NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.navHost)!!)
        when (navController.currentDestination!!.id) {
            R.id.calibrateRaysFragment,
            R.id.calibrateSetRegion -> {
                // The calibration steps ask for confirmation instead of popping the back stack.
                showDialog()
            }
            R.id.analyzeMeasureFragment,
            R.id.deviceFragment -> {
                super.onBackPressed()
            }
        }
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources?.getString(R.string.cancel_calibration))
        builder.setPositiveButton(
            resources?.getString(
                R.string.yes
            )
        ) { dialog, which ->
            dialog.dismiss()
            // Confirming navigates forward to calibratePictureFragment rather than popping back
            // through the calibration steps.
            findNavController(R.id.navHost).navigate(R.id.calibratePictureFragment)
        }
        builder.setNegativeButton(resources?.getString(R.string.no)) { dialog, which ->
            dialog.dismiss()
        }

        val alert = builder.create()
        alert.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // camera_state is left to the default handling, so a fragment can act on it; any other
        // item navigates to the destination with the same id and returns false if there is none.
        if (item.itemId == R.id.camera_state) {
            return super.onOptionsItemSelected(item)
        }
        return item.onNavDestinationSelected(findNavController(R.id.navHost))
    }

    override fun onSupportNavigateUp(): Boolean {
        val controller = findNavController(R.id.navHost)
        // With the drawer set as openable layout, up on a top-level destination opens the drawer;
        // the fallback listener returns false when nothing can be done.
        return controller.navigateUp(appBarConfiguration)
    }

    override fun onStop() {
        // The service is stopped every time the activity leaves the foreground, not only when it
        // is destroyed.
        DeviceService.stopService(this)
        // Each flag is reset to false so the next start begins with these tools off; each apply
        // writes asynchronously.
        sharedPreferences.edit().putBoolean("isCursorPositionActivated", false).apply()
        sharedPreferences.edit().putBoolean("isFindPeakActivated", false).apply()
        sharedPreferences.edit().putBoolean("isBaselineActivated", false).apply()
        sharedPreferences.edit().putBoolean("isAutoscaleActivated", false).apply()
        sharedPreferences.edit().putBoolean("isSmoothActivated", false).apply()
        sharedPreferences.edit().putBoolean("isSaveBKGActivated", false).apply()
        sharedPreferences.edit().putBoolean("isSubstractBKGActivated", false).apply()
        super.onStop()
    }

    override fun onDestroy() {
        DeviceService.stopService(this)
        super.onDestroy()
    }

    /**
     * Skipping super also skips the framework saving view and fragment state, so after recreation
     * those screens start fresh.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved.
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context makes views inflated in this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
