/*
 * Forwards each ViewPager2 page callback unchanged to a MagicIndicator, so the indicator tracks
 * scroll state, offset and selection.
 */
package com.dalvodor.qaynek.utils

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

class ViewPager2Helper {
    companion object {
        fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
            // The callback is never unregistered here, so calling bind twice on one pager forwards
            // each event twice.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator.onPageSelected(position)
                }
            })
        }
    }
}
