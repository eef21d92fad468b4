/*
 * Checks and requests permission to draw over other apps. Below API 23, each public entry picks a
 * vendor helper by DeviceBrand. From API 23 on, RomC devices still use their helper, and others
 * use Settings.canDrawOverlays and the overlay settings screen, both reached by reflection.
 * showPermissionDialog asks the user first and reports the answer through ResultCallback. Its
 * Never button stores is_never_show, which suppresses every later dialog.
 */
package app.ui.decor

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.core.api.WolfLogger
import app.ui.decor.rom.RomF
import app.ui.decor.rom.RomB
import app.ui.decor.rom.RomC
import app.ui.decor.rom.RomD
import app.ui.decor.rom.RomE
import app.util2.DeviceBrand
import app.util2.SpHelper
import app.util2.SpEditor

object OverlayPermission {

    private fun requestVendorPermission(context: Context) {
        RomF.requestPermission(context)
    }

    /**
     * Only reached from API 23 on. A reflection failure in requestOverlayPermission is logged and
     * swallowed, so no screen opens and the caller is not told.
     */
    private fun requestPermissionByVersion(context: Context) {
        when {
            DeviceBrand.isRomC() -> requestRomC(context)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                try {
                    requestOverlayPermission(context)
                } catch (e: Exception) {
                    WolfLogger.INSTANCE.stackTraceOf(e)
                }
        }
    }

    /**
     * RomC is checked first at any API level. Below API 23 on a device that is not RomC, the
     * result is true, so canDrawOverlays reports granted for brands it did not match.
     */
    private fun canDrawOverlaysReflect(context: Context): Boolean {
        return when {
            DeviceBrand.isRomC() -> checkRomC(context)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                try {
                    // This is a static method, so the receiver passed to invoke is null.
                    Settings::class.java.getDeclaredMethod(
                        "canDrawOverlays",
                        Context::class.java
                    ).invoke(null, context) as Boolean
                } catch (e: Exception) {
                    WolfLogger.INSTANCE.stackTraceOf(e)
                    // the reflective check failed, so the permission is assumed granted
                    true
                }
            else -> true
        }
    }

    private fun checkRomB(context: Context): Boolean {
        return RomB.checkPermission(context)
    }

    private fun requestRomB(context: Context) {
        RomB.requestPermission(context)
    }

    private fun checkRomC(context: Context): Boolean {
        return RomC.checkPermission(context)
    }

    private fun requestRomC(context: Context) {
        RomC.requestPermission(context)
    }

    private fun checkRomD(context: Context): Boolean {
        return RomD.checkPermission(context)
    }

    private fun requestRomD(context: Context) {
        RomD.requestPermission(context)
    }

    private fun requestRomE(context: Context) {
        RomE.requestPermission(context)
    }

    private fun checkRomE(context: Context): Boolean {
        return RomE.checkPermission(context)
    }

    private fun checkRomF(context: Context): Boolean {
        return RomF.checkPermission(context)
    }

    /**
     * The dialog is cancelable and has no cancel listener, so closing it with back or an outside
     * touch reports nothing to result.
     */
    fun showPermissionDialog(context: Activity, result: ResultCallback) {
        val dialog = AlertDialog.Builder(context)
            .setCancelable(true)
            .setTitle("")
            .setMessage(context.getString(com.landaren.desktopportal.R.string.wolf_dialog_tips))
            .setPositiveButton(
                context.getString(com.landaren.desktopportal.R.string.wolf_dialog_tips_yes),
                YesListener(result)
            )
            .setNegativeButton(
                context.getString(com.landaren.desktopportal.R.string.wolf_dialog_tips_no),
                NoListener(result)
            )
            .setNeutralButton(
                context.getString(com.landaren.desktopportal.R.string.wolf_dialog_tips_never),
                NeverListener(result)
            ).create()

        // The dialog is built first but is not shown once NeverListener has stored this flag;
        // result is then never called.
        if (SpHelper.getPreferences()
                .getBoolean("is_never_show", false)
        ) return

        dialog.show()
    }

    /**
     * Below API 23 the first matching brand wins, in the order D, C, B, F, E; devices that match
     * none fall through to the reflective check.
     */
    fun canDrawOverlays(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            when {
                DeviceBrand.isRomD() -> return checkRomD(context)
                DeviceBrand.isRomC() -> return checkRomC(context)
                DeviceBrand.isRomB() -> return checkRomB(context)
                DeviceBrand.isRomF() -> return checkRomF(context)
                DeviceBrand.isRomE() -> return checkRomE(context)
            }
        }

        return canDrawOverlaysReflect(context)
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun requestOverlayPermission(context: Context) {
        // The action string is read from a static field, so field[null] needs no instance; lookup
        // errors propagate to the caller.
        val field = Settings::class.java.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
        val intent = Intent(field[null].toString())
        // Needed because context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The package: URI opens the settings page for this app.
        intent.data = Uri.parse("package:" + context.packageName)

        context.startActivity(intent)
    }

    fun requestPermissionForDevice(context: Context) {
        // The brand order here matches canDrawOverlays, so the same vendor class both checks and
        // requests.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            when {
                DeviceBrand.isRomD() -> requestRomD(context)
                DeviceBrand.isRomC() -> requestRomC(context)
                DeviceBrand.isRomB() -> requestRomB(context)
                DeviceBrand.isRomF() -> requestVendorPermission(context)
                DeviceBrand.isRomE() -> requestRomE(context)
            }
        } else {
            requestPermissionByVersion(context)
        }
    }

    interface ResultCallback {
        fun onResult(granted: Boolean)
    }

    /**
     * Passes true to the callback, meaning the user agreed, then dismisses the dialog.
     */
    class YesListener(val result: ResultCallback) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            result.onResult(true)
            dialog.dismiss()
        }
    }

    /**
     * Passes false to the callback, then dismisses the dialog.
     */
    class NoListener(val result: ResultCallback) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            result.onResult(false)
            dialog.dismiss()
        }
    }

    /**
     * Reports false like NoListener, then saves is_never_show so that showPermissionDialog returns
     * early from then on.
     */
    class NeverListener(val result: ResultCallback) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            result.onResult(false)
            dialog.dismiss()
            val sp = SpHelper.getPreferences()
            SpEditor.putBoolean(sp, "is_never_show", true)
        }
    }
}
