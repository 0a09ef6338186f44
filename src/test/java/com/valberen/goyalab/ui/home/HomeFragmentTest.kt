/*
 * Checks that the home screen counts the saved analyses in the app's external files directory and
 * shows the latest saved file name from the default shared preferences. It also checks that the
 * analyze and tutorial buttons navigate. The files and the preference are written before
 * launchMain, so the screen finds them the first time it is shown.
 */
package com.valberen.goyalab.ui.home

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.navHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun homeCountsSavedFilesShowsTheLatestAndItsButtonsNavigate() {
        val app = RuntimeEnvironment.getApplication()
        val dir = app.getExternalFilesDir(null)
        // Two of the three files end in .txt and the count asserted below is 2, so notes.csv must
        // not be counted.
        listOf("a.txt", "b.txt", "notes.csv").forEach { File(dir, it).writeText("x") }
        // commit writes synchronously, so the value is stored before the activity launches and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("latest_file_saved", "b.txt").commit()
        val main = launchMain().get()
        main.goTo(R.id.homeFragment)

        // Every home card uses the same child ids (count, description, content_button), so each
        // lookup starts from the card's own id.
        fun card(id: Int) = main.findViewById<View>(id)
        assertEquals("2", card(R.id.layout_analyzes).findViewById<TextView>(R.id.count).text)
        assertEquals("b.txt", card(R.id.layout_latest_file).findViewById<TextView>(R.id.count).text)
        assertEquals(app.getString(R.string.latest_file), card(R.id.layout_latest_file).findViewById<TextView>(R.id.description).text)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.toolbar).visibility)

        card(R.id.layoutAnalyze).findViewById<View>(R.id.content_button).performClick()
        // Navigation finishes only after idle has run until the destination matches; the assert
        // after it reports a failure if that never happens.
        idle { main.navHost.navController.currentDestination?.id == R.id.analyzeFragment }
        assertEquals(R.id.analyzeFragment, main.navHost.navController.currentDestination!!.id)

        // The analyze destination replaced home, so home is opened again before its tutorial card
        // can be found.
        main.goTo(R.id.homeFragment)
        val tutorial = card(R.id.layoutTutorial).findViewById<TextView>(R.id.content_button)
        assertEquals(app.getString(R.string.begin_tuto), tutorial.text)
        tutorial.performClick()
        idle { main.navHost.navController.currentDestination?.id == R.id.tutorialCalibrationFragment }
        assertEquals(R.id.tutorialCalibrationFragment, main.navHost.navController.currentDestination!!.id)
    }
}
