/*
 * Shows a Lottie animation in an alert dialog, chosen by animationType. "error" and "success" play
 * their animation and show both coefficients rounded to two decimals. Any other value loops the
 * loading animation and leaves the coefficient texts as laid out. An optional listener is attached
 * to the animation so callers can react to its events.
 */
package com.valberen.goyalab.customviews

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.valberen.goyalab.R
import java.math.BigDecimal
import java.math.RoundingMode

class LottieAnalyzeAnimation(private var animationType : String,private var coeff1 : Double,private var coeff2 : Double,var listener: AnimatorListenerAdapter?) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.lottie_analyze, null)

        builder.setView(view)
        val dialog = builder.create()
        val lottieAnimation = view.findViewById<LottieAnimationView>(R.id.animation)
        val coeff1Text = view.findViewById<AppCompatTextView>(R.id.coeffText1)
        val coeff2Text = view.findViewById<AppCompatTextView>(R.id.coeffText2)
        // BigDecimal(Double) keeps the exact binary value before HALF_EVEN rounding: 0.125 is
        // exact and becomes 0.12, while 2.675 is stored just below that and becomes 2.67.
        val c1 = BigDecimal(coeff1).setScale(2, RoundingMode.HALF_EVEN)
        val c2 = BigDecimal(coeff2).setScale(2, RoundingMode.HALF_EVEN)
        when (animationType) {
            "error" -> {
                lottieAnimation.setAnimation(R.raw.error)
                coeff1Text.text = getString(R.string.coefficient,"D",c1.toString())
                coeff2Text.text = getString(R.string.coefficient,"I",c2.toString())
            }
            "success" -> {
                lottieAnimation.setAnimation(R.raw.success)
                coeff1Text.text = getString(R.string.coefficient,"D",c1.toString())
                coeff2Text.text = getString(R.string.coefficient,"I",c2.toString())
            }
            else -> {
                lottieAnimation.setAnimation(R.raw.loading)
                // Only this case repeats forever; the other two play once, so a listener's end
                // callback can fire only for error or success.
                lottieAnimation.repeatCount = ValueAnimator.INFINITE
            }
        }
        lottieAnimation.playAnimation()
        listener?.let {
            lottieAnimation.addAnimatorListener(it)
        }
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }
}
