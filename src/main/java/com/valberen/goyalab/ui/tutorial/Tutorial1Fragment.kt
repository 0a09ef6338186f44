/*
 * Inflates the first tutorial page and wires its skip text to jump to the home destination.
 */
package com.valberen.goyalab.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valberen.goyalab.R

class Tutorial1Fragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tutorial_1, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.skip).setOnClickListener {
            // findNavController walks up through parent fragments, so this page drives the host's
            // navigation graph even though it lives inside the tutorial pager.
            this.findNavController().navigate(R.id.homeFragment)
        }
    }
}
