/*
 * Robolectric tests of the analyze screen. Each test writes spectrum text files into the app's
 * external files directory, launches the main activity and works the file list through its cards,
 * buttons, popup menu and dialogs. It then checks counters, toasts, dialogs, shared intents, files
 * on disk and the state left in Informations. spectrumFile, openAnalyze and card are top-level so
 * AnalyzeMeasureFragmentTest in the same package can build its files and list the same way.
 * Informations.backgroundSelectedFromAnalyze is global and is set by the menu test, so it is reset
 * after every test.
 */
package com.valberen.goyalab.ui.analyze

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.navHost
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SpectrumComparison
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.UtilsMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Vector
import kotlin.math.exp

/** Writes a saved measure as the app does: 9 header lines, then "x,y" over nm, 380 to 750 by default. */
fun spectrumFile(name: String, peak: Double, nm: IntRange = 380..750): File =
    File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name).apply {
        // The nine header lines come first so readers of the file skip them. Each point is
        // 1000·exp(-(x-peak)²/400), a bell whose top is 1000 at x = peak when the peak falls on an
        // integer of nm. For example, peak 550 at x 560 gives exp(-0.25) ≈ 0.7788, or 778.8. The
        // default 380..750 range yields 371 points, the count the background test checks.
        writeText((List(9) { "header $it" } + nm.map { "$it.0,${1000 * exp(-(it - peak) * (it - peak) / 400)}" }).joinToString("\n"))
    }

/** Opens the analyze screen and waits for its list. */
fun MainActivity.openAnalyze(count: Int): RecyclerView {
    // The list fills after navigation, so the helper waits with idle until exactly count cards are
    // laid out. It returns the view either way, and the caller's asserts catch a short list.
    goTo(R.id.analyzeFragment)
    val list = findViewById<RecyclerView>(R.id.recycler_files)
    idle { list.childCount == count }
    return list
}

/** The card of a file in the list. */
fun RecyclerView.card(name: String): View = (0 until childCount).map { getChildAt(it) }
    .first { it.findViewById<AppCompatCheckBox>(R.id.check_box).text == name }

@RunWith(RobolectricTestRunner::class)
class AnalyzeFragmentTest {

    /**
     * This is the application context that the tests use for file paths, strings and the content
     * resolver.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * This resets the global background so that one set by
     * itemMenuRenamesDeletesAndSetsTheBackground does not leak into later tests.
     */
    @After
    fun noBackground() {
        Informations.backgroundSelectedFromAnalyze = Vector()
    }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Clicks an item of the popup menu that the card's options open. */
    private fun menuItem(list: RecyclerView, name: String, title: String) {
        // The popup menu opens in its own window outside the activity's hierarchy. The helper
        // therefore searches every root view known to WindowManagerGlobal for the first ListView.
        // firstNotNullOf throws if no menu is showing.
        list.card(name).findViewById<View>(R.id.optionsImageView).performClick()
        idle()
        val global = WindowManagerGlobal.getInstance()
        val menu = global.viewRootNames.map { global.getRootView(it) }.firstNotNullOf { findList(it) }
        val index = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == title }
        // The item is chosen by its toString, which must equal the menu title exactly. A fresh
        // item view is built for the click because performItemClick needs one.
        menu.performItemClick(menu.adapter.getView(index, null, menu), index, menu.adapter.getItemId(index))
        idle()
    }

    /** Waits for the comparison's result dialog and checks the animation it plays. */
    private fun compareResult(animation: Int): Dialog {
        // This waits until the result dialog's first coefficient has text, which marks the
        // comparison as done. The assert fails if idle gives up first.
        assertTrue(idle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.coeffText1)?.text?.isNotEmpty() == true })
        val view = ShadowDialog.getLatestDialog().findViewById<LottieAnimationView>(R.id.animation)
        // Lottie loads the composition asynchronously. The test compares its toString with one
        // loaded synchronously from the expected raw resource, success or error.
        idle { view.composition != null }
        assertEquals(LottieCompositionFactory.fromRawResSync(app, animation).value.toString(), view.composition.toString())
        return ShadowDialog.getLatestDialog()
    }

    /**
     * This is a depth-first search that returns the first ListView in the tree, or null when there
     * is none.
     */
    private fun findList(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }

    @Test
    fun selectingTwoSimilarFilesAndComparingShowsSuccess() {
        // notes.csv is written too, but the list is expected to hold only the two .txt files.
        spectrumFile("a.txt", 550.0); spectrumFile("b.txt", 552.0); spectrumFile("notes.csv", 450.0)
        val controller = launchMain()
        val main = controller.get()
        val list = main.openAnalyze(2)
        assertEquals(2, list.adapter!!.itemCount)

        list.card("a.txt").performClick()
        list.card("b.txt").performClick()
        idle()
        // Two selections show up on both the compare counter and the share counter.
        assertEquals("2", text(main, R.id.numberOfSelectedFiles))
        assertEquals("2", text(main, R.id.numberOfSelectedShareFiles))
        assertTrue(list.card("a.txt").findViewById<AppCompatCheckBox>(R.id.check_box).isChecked)

        // The selection outlasts a trip to the background, and so does the comparison under way.
        controller.pause().stop().restart().resume()
        // The comparison starts and the activity is then stopped. idle runs 25 steps while
        // stopped: the condition becomes true on the 26th check. The result dialog must still
        // appear after the restart.
        main.findViewById<View>(R.id.compare_button).performClick()
        controller.pause().stop()
        var steps = 0
        idle { ++steps > 25 }
        controller.restart().resume()
        val result = compareResult(R.raw.success)
        // Peaks 2 nm apart give both coefficients values that begin with 0.9.
        assertTrue(result.findViewById<TextView>(R.id.coeffText1).text.startsWith("Coefficient D: 0.9"))
        assertTrue(result.findViewById<TextView>(R.id.coeffText2).text.startsWith("Coefficient I: 0.9"))
    }

    @Test
    fun mistakesGiveTheirMessages() {
        spectrumFile("a.txt", 550.0); spectrumFile("c.txt", 450.0)
        val main = launchMain().get()
        val list = main.openAnalyze(2)

        // With nothing selected, display and share each answer with their own alert message
        // instead of acting.
        main.findViewById<View>(R.id.display_button).performClick()
        assertEquals(app.getString(R.string.analyze_no_items), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        main.findViewById<View>(R.id.shareButton).performClick()
        assertEquals(app.getString(R.string.analyze_no_items_to_share), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        list.card("a.txt").performClick()
        // One selected file is not enough to compare, and the only feedback is the too_much_files
        // toast.
        main.findViewById<View>(R.id.compare_button).performClick()
        assertEquals(app.getString(R.string.too_much_files), ShadowToast.getTextOfLatestToast())

        // Two spectra with other peaks fail the comparison; unselecting brings the counters back.
        list.card("c.txt").performClick()
        main.findViewById<View>(R.id.compare_button).performClick()
        compareResult(R.raw.error)
        list.card("a.txt").performClick()
        list.card("c.txt").performClick()
        // Clicking a selected card again unselects it, and with zero selected the counter is
        // hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.numberOfSelectedFiles).visibility)
    }

    @Test
    fun manualWavelengthBoundsHoldOnlyWhileTheSettingIsOn() {
        val prefs = launchMain().get().sharedPreferences
        val a = UtilsMethods.extractDataPoints(spectrumFile("a.txt", 550.0))
        val c = UtilsMethods.extractDataPoints(spectrumFile("c.txt", 450.0))
        // This is the first coefficient with the setting off. It is the reference for the check
        // after the manual bounds have been used and switched off again.
        val default = SpectrumComparison.compareSpectrum(prefs, a, c).first()
        prefs.edit().putBoolean("manualWavelengthScale", true).putFloat("minWavelength", 600f).putFloat("maxWavelength", 700f).commit()
        SpectrumComparison.compareSpectrum(prefs, a, c)
        prefs.edit().putBoolean("manualWavelengthScale", false).commit()
        // The delta is 0.0, so the manual 600..700 bounds must leave no trace once
        // manualWavelengthScale is false.
        assertEquals(default, SpectrumComparison.compareSpectrum(prefs, a, c).first(), 0.0)
    }

    @Test
    fun shareSendsTheSelectionThroughTheFileProvider() {
        spectrumFile("a.txt", 550.0); spectrumFile("b.txt", 500.0)
        val main = launchMain().get()
        val list = main.openAnalyze(2)
        list.card("a.txt").performClick()
        list.card("b.txt").performClick()
        main.findViewById<View>(R.id.shareButton).performClick()

        // Sharing starts a chooser that wraps an ACTION_SEND_MULTIPLE intent. The URIs are checked
        // for selection order, the provider authority and their served content.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        @Suppress("DEPRECATION")
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("a.txt", "b.txt"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { it.authority == "com.valberen.goyalab" })
        // Reading "header 0" back through the content resolver shows that the provider serves the
        // real file's content.
        assertEquals("header 0", app.contentResolver.openInputStream(uris[0])!!.bufferedReader().readLine())
        // The selection is cleared once sharing has started.
        assertEquals(View.GONE, main.findViewById<View>(R.id.numberOfSelectedFiles).visibility)
    }

    @Test
    fun itemMenuRenamesDeletesAndSetsTheBackground() {
        val dir = app.getExternalFilesDir(null)
        spectrumFile("a.txt", 550.0); spectrumFile("b.txt", 500.0)
        val main = launchMain().get()
        val list = main.openAnalyze(2)

        menuItem(list, "a.txt", "Rename")
        // The rename dialog must be prefilled with the current name, "a.txt", each time.
        fun rename(name: String) {
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("a.txt", dialog.findViewById<EditText>(R.id.editTextName).text.toString())
            dialog.findViewById<EditText>(R.id.editTextName).setText(name)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A name without an extension is refused with a toast, and a.txt is left in place.
        rename("renamed")
        assertEquals(app.getString(R.string.no_extension), ShadowToast.getTextOfLatestToast())
        assertTrue(File(dir, "a.txt").exists())
        menuItem(list, "a.txt", "Rename")
        // Renaming onto an existing file name fails with the rename_failed toast, and a.txt is
        // untouched.
        rename("b.txt")
        assertEquals(app.getString(R.string.rename_failed, "b.txt"), ShadowToast.getTextOfLatestToast())
        assertTrue(File(dir, "a.txt").exists())
        menuItem(list, "a.txt", "Rename")
        rename("renamed.txt")
        assertFalse(File(dir, "a.txt").exists())
        assertTrue(File(dir, "renamed.txt").exists())
        // card throws while no card shows the new name, so runCatching polls until the list has
        // refreshed.
        idle { runCatching { list.card("renamed.txt") }.isSuccess }

        menuItem(list, "b.txt", "Delete")
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.remove_item), shadowOf(confirm).message)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting asks for confirmation first. After the positive button, the card and the file
        // are both gone.
        idle { list.childCount == 1 }
        assertFalse(File(dir, "b.txt").exists())

        menuItem(list, "renamed.txt", "Set as background")
        assertEquals(app.getString(R.string.background_setted, "renamed.txt"), ShadowToast.getTextOfLatestToast())
        // 371 points match spectrumFile's default 380..750 range. The peak is (550, 1000) because
        // exp(0) = 1, and setting the background navigates to the measure screen.
        assertEquals(371, Informations.backgroundSelectedFromAnalyze.size)
        assertEquals(550.0, Informations.backgroundSelectedFromAnalyzeXPeak, 0.0)
        assertEquals(1000.0, Informations.backgroundSelectedFromAnalyzeYPeak, 1e-9)
        assertEquals(R.id.measureFragment, main.navHost.navController.currentDestination!!.id)
    }
}
