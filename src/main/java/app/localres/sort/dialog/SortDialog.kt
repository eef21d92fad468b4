/*
 * Bottom-sheet fragment that lets the user pick increasing or decreasing sort order. It also
 * implements DialogInterface, so it can pass itself to the standard dialog listeners. The chosen
 * order lives in sortOrder and is mirrored as the selected state of two text views. Each tap
 * updates that state and reports the order to multiChoiceListener as the "which" argument. The
 * close icon and system cancellation both reach cancelListener.
 */
package app.localres.sort.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.localres.sort.viewmodel.SortViewModel
import app.log.Logger
import app.util2.StatusBarUtil
import app.util2.onClick2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.landaren.desktopportal.R

class SortDialog:BottomSheetDialogFragment(),DialogInterface {
    override fun dismiss() {
        // DialogFragment.dismiss commits a fragment transaction, which fails after state is saved.
        // In those cases the call is logged and dropped instead.
        if (!isResumed) {
            Logger.d("dismiss: with isResumed = false")
            return
        }

        if (isStateSaved) {
            Logger.d("dismiss: with isStateSaved = true")
            return
        }

        super.dismiss()
    }

    /**
     * -1 matches neither sort constant, so neither option shows as selected until an order is
     * applied.
     */
    private var sortOrder = -1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog=super.onCreateDialog(savedInstanceState)

        // The cast holds because the bottom-sheet base class creates an AppCompatDialog subclass.
        setDialogFlags(dialog as AppCompatDialog)

        return dialog
    }

    private fun setDialogFlags(dialog: AppCompatDialog) {
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = dialog.window ?: return
        // The window, its decor and the material sheet container are all made transparent so the
        // layout's own background is what shows.
        window.decorView?.setBackgroundResource(R.color.transparent)
        window.setBackgroundDrawableResource(R.color.transparent)
        window.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)

        StatusBarUtil.setTranslucentWindowColor(window)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    private var multiChoiceListener: DialogInterface.OnMultiChoiceClickListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null

    fun setCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
    }

    override fun cancel() {
        // cancel only dismisses; it does not call cancelListener itself.
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Passes the fragment itself as the DialogInterface, matching what the close-icon path
        // sends.
        cancelListener?.onCancel(this)
    }

    fun setMultiChoiceListener(listener: DialogInterface.OnMultiChoiceClickListener?) {
        multiChoiceListener=listener
    }

    /**
     * Safe to call before the view exists: the order is stored and reapplied at the end of
     * onViewCreated.
     */
    fun applySortOrder(order: Int) {
        sortOrder=order
        view?.findViewById<TextView>(R.id.sortDecreaseTv)?.isSelected = order == SortViewModel.sortDecrease
        view?.findViewById<TextView>(R.id.sortIncreaseTv)?.isSelected = order == SortViewModel.sortIncrease
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_local_res_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.cancelIv).onClick2 {
            dismiss()
            // The listener is notified even when dismiss returned early because the fragment was
            // not resumed.
            cancelListener?.onCancel(this)
        }

        view.findViewById<TextView>(R.id.sortIncreaseTv).let {
            it.onClick2 {
                sortOrder=SortViewModel.sortIncrease
                it.isSelected = true
                view.findViewById<TextView>(R.id.sortDecreaseTv).isSelected = false
                // For example, tapping increasing sends which = 1 and checked = true.
                multiChoiceListener?.onClick(this, SortViewModel.sortIncrease, true)
            }
        }

        view.findViewById<TextView>(R.id.sortDecreaseTv).let {
            it.onClick2 {
                sortOrder=SortViewModel.sortDecrease
                it.isSelected = true
                view.findViewById<TextView>(R.id.sortIncreaseTv).isSelected = false
                multiChoiceListener?.onClick(this, SortViewModel.sortDecrease, true)
            }
        }

        // Restores the selection from an order that was set before the view was created.
        applySortOrder(sortOrder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

}
