/*
 * Shows a splash layout, plays its Lottie animation and, when that animation ends, closes itself
 * and opens MainActivity. Its base context is wrapped by ViewPump, so view inflation goes through
 * that library's interceptors.
 */
package com.valberen.goyalab.ui.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.valberen.goyalab.R
import com.valberen.goyalab.ui.MainActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class SplashScreenActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)
        manageAnimation()
    }

    //Animation
    private fun manageAnimation() {
        findViewById<LottieAnimationView>(R.id.progress_bar).playAnimation()
        // The listener is added right after playAnimation and still gets the end callback, because
        // the animation advances frame by frame after this method returns.
        findViewById<LottieAnimationView>(R.id.progress_bar).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // finish only marks the activity to close, so startActivity still runs from it,
                // and the splash does not stay on the back stack.
                finish()
                startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
            }
        })
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
