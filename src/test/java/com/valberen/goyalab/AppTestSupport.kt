package com.valberen.goyalab

import android.app.Service
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.valberen.goyalab.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Launches the app's MainActivity through its Application and Dagger component, as Android does. */
fun launchMain(): ActivityController<MainActivity> {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

/** Runs the main looper (and its clock, by steps of 100 ms) until the condition holds, at most ~20 s. */
fun idle(until: () -> Boolean = { true }): Boolean {
    shadowOf(Looper.getMainLooper()).idle()
    for (i in 0 until 200) {
        if (until()) return true
        Thread.sleep(5)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }
    return until()
}

val MainActivity.navHost: NavHostFragment
    get() = supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

/** The fragment that the nav graph shows. */
val MainActivity.shown: Fragment
    get() = navHost.childFragmentManager.primaryNavigationFragment!!

/** Navigates to a destination and waits for its fragment. */
fun MainActivity.goTo(destination: Int, args: android.os.Bundle? = null): Fragment {
    navHost.navController.navigate(destination, args)
    idle { navHost.navController.currentDestination?.id == destination }
    return shown
}

/** Does the host's part for the services the app started: creates each one and hands it its start intent. */
@Suppress("UNCHECKED_CAST")
fun startAskedServices() {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
        val intent = application.nextStartedService ?: return
        Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent)
            .create().startCommand(0, 1)
    }
}
