/*
 * Extension functions that each register a TabLayout listener reacting to one event only:
 * reselect, select or unselect.
 */
package app.tab.ext

import com.google.android.material.tabs.TabLayout

/**
 * Each call adds a new listener object and returns no handle to it, so repeated calls stack their
 * callbacks.
 */
fun TabLayout.addTabReselectedListener(listener: (t: TabLayout.Tab?) -> Unit) {
    addOnTabSelectedListener(object: TabSelectedAdapter() {
        override fun onTabReselected(tab: TabLayout.Tab) {
            listener.invoke(tab)
        }
    })
}
fun TabLayout.addTabSelectedListener(listener: (t: TabLayout.Tab?) -> Unit) {
    addOnTabSelectedListener(object: TabSelectedAdapter() {
        override fun onTabSelected(tab: TabLayout.Tab) {
            listener.invoke(tab)
        }
    })
}
fun TabLayout.addTabUnselectedListener(listener: (t: TabLayout.Tab?) -> Unit) {
    addOnTabSelectedListener(object: TabSelectedAdapter() {
        override fun onTabUnselected(tab: TabLayout.Tab) {
            listener.invoke(tab)
        }
    })
}
