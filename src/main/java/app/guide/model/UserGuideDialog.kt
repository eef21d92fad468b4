/*
 * Shows the guide in a full-screen DialogFragment that cannot be cancelled by touching outside or
 * by the back key. onViewCreated wires a ViewPager2 to a GuideAdapter and a GestureJumpListener,
 * then loadGuideItems fills three pages. Reaching the third page starts its intro animation. A
 * downward drag there turns off paging and plays the page-turn animation; when it ends, the dialog
 * is dismissed and finishCallback runs. Set finishCallback before the jump can happen.
 */
package app.guide.model

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.log.Logger
import app.util2.AppChannel
import app.util2.getDrawable
import app.util2.BuildType
import app.util2.StatusBarUtil
import com.landaren.desktopportal.R
import app.util2.dp2px
import com.landaren.dpcommlib.views.dotsindicator.SpringDotsIndicator

/**
 * Full-screen, non-cancelable user guide; a drag on the last page plays the exit animation and closes it.
 */
@Deprecated(message = "2.1版本不需要用户引导了")
class UserGuideDialog : DialogFragment() {


    companion object {
        fun newInstance(): UserGuideDialog {
            val args = Bundle()
            val fragment = UserGuideDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var gestureJump: GestureJumpListener
    /**
     * Created together with the fragment, so the adapter's asset decode starts before any view
     * exists.
     */
    private var adapter: GuideAdapter = GuideAdapter(emptyList());


    override fun getTheme(): Int {
        return R.style.Theme_DialogFragment_Fullscreen
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window?.let {
            // requestFeature must come before the dialog's content is set, and DialogFragment sets
            // that content after onCreateDialog returns.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            StatusBarUtil.setTranslucentWindowColor(it)
            StatusBarUtil.setLightStatusIcons(it, false)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // Back key-down events are consumed so the back key cannot close the dialog; every other
        // key returns false.
        dialog.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        return dialog
    }


    fun loadGuideItems() {
        val items = mutableListOf<UserGuideVo>()
        // A null context gives null, which is not BUILD_CHINA, so the second image is used.
        val img = if(context?.let { AppChannel.getBuildTypeByAppChannel(it) } == BuildType.BUILD_CHINA){
            R.drawable.img_main_user_guide2
        }else{
            R.drawable.img_main_user_guide2_os
        }
        items.add(UserGuideVo(getString(R.string.splash_page_content1),
            getDrawable(context,R.drawable.img_main_user_guide1), null))
        items.add(UserGuideVo(getString(R.string.splash_page_content2),
            getDrawable(context,img), null))
        // Only the third page has an SVGA object, so its holder becomes the adapter's animation
        // target, and it is the page GestureJumpListener treats as last.
        items.add(UserGuideVo(getString(R.string.splash_page_content3), null, "anim/svga_splash_userguide_pageturn.svga"))
        adapter.updateItems(items)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_main_user_guide,container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val pageSelectListener = object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            // Index 2 is the third, animated page; passing null keeps any pending end callback.
            if(position == 2){
                adapter.showPage(0,null)
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //gesture jump
        gestureJump = GestureJumpListener(view.context, adapter)
        view.findViewById<ViewPager2>(R.id.banner).apply {
            adapter = this@UserGuideDialog.adapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(gestureJump)
            registerOnPageChangeCallback(pageSelectListener)
            (getChildAt(0) as? RecyclerView)?.addOnItemTouchListener(gestureJump)
            // With three pages, a limit of 3 keeps every page bound, so the animated holder is
            // already the target before the user arrives.
            offscreenPageLimit = 3
        }
        view.findViewById<SpringDotsIndicator>(R.id.indicator).setViewPager2(view.findViewById(R.id.banner))

        // Turning off user input stops further swipes from moving the pager during the exit
        // animation.
        gestureJump.jumpCallback = {
            Logger.i { "JumpListener() called" }
            view.findViewById<ViewPager2>(R.id.banner).isUserInputEnabled = false
            adapter.showPage(1){
                dismiss()
                finishCallback.invoke()
            }
        }

        view.findViewById<Guideline>(R.id.guideline)?.let {
            // Places the guideline 64 dp above the bottom (34 + 30) with a navigation bar, 30 dp
            // without.
            it.setGuidelineEnd(
                if(StatusBarUtil.hasNavigationBar(view.context)){ (34).dp2px() + (30).dp2px()}else{
                    (30).dp2px()
                })
        }

        // Runs after the adapter is attached and the gesture listener's observer is registered, so
        // notifyDataSetChanged sets its page count to 3.
        loadGuideItems()
    }

    /**
     * Does nothing by default; it runs after dismiss, once the page-turn animation ends or is
     * skipped.
     */
    var finishCallback : () -> Unit = {

    }

}
