package com.landaren.desktopportal.views.banner

import com.youth.banner.listener.OnPageChangeListener

/**
 * OnPageChangeListener with empty callbacks, so a listener overrides only the ones it needs.
 */
open class SimpleBannerChangeListener : OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
