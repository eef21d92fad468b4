/*
 * Reads the full display size in pixels, stores width and height as activityWidth and
 * activityHeight in the common preferences, and finishes with the Point.
 */
package app.task

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import app.task2.Task
import app.util2.SpEditor
import app.util2.SpHelper

class ScreenSizeTask : Task<Any>() {

    override fun doTask() {
        context?.let {
            val realSize = Point()
            val windowManager = it.getSystemService(
                Context.WINDOW_SERVICE) as WindowManager
            // getRealSize includes system decoration areas such as the navigation bar.
            windowManager.defaultDisplay.getRealSize(realSize)

            val (width, height) = realSize.x to realSize.y
            SpEditor.putInt(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "activityWidth", width)
            SpEditor.putInt(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "activityHeight", height)
            finish(realSize)
        }
    }
}
