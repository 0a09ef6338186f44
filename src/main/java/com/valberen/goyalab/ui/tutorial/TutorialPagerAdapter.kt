/*
 * Supplies the two tutorial pages to a ViewPager, and lets only the visible page reach the resumed
 * state.
 */
package com.valberen.goyalab.ui.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TutorialPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
{
    private val count = 2

    override fun getItem(position: Int): Fragment
    {
        // Any position beyond 1 falls back to the first page.
        return when (position) {
            0 -> Tutorial1Fragment()
            1 -> Tutorial2Fragment()
            else -> Tutorial1Fragment()
        }
    }

    override fun getCount(): Int
    {
        return count
    }
}
