/*
 * Shows a scene picker whose two tap targets tell a view model shared with the parent fragment to
 * choose the room scene (true) or the cradle scene (false), plus a cancel button that pops the
 * parent's popup stack. A first-show flag in common shared preferences defaults to true. While it
 * stays true, a "new" badge is shown and each resume starts a one-step hover guide. Tapping the
 * room target or completing the guide step writes false, which ends both. The guide is built in
 * onViewCreated, before onResume can start it.
 */
package app.scene.room

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import app.guide.step.GuideTipPopup
import app.ui.channel.viewmodel.PopupStackViewModel
import app.ui.fragment.AnimatedFragment
import app.ui.lumiscene.LumiSceneViewModel
import app.ui.transition.ViewTransition
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.gone
import app.util2.onClick2
import app.util2.setVisibleOrGone
import com.landaren.desktopportal.R
import hover.guide.HoverGuideHelper

class RoomSceneFragment : AnimatedFragment(R.layout.fragment_lumi_scene) {

    /**
     * Both view models are scoped to the parent fragment, so their state is shared with it;
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val sceneViewModel: LumiSceneViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val guideViewModel: PopupStackViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val sharedPreferences: SharedPreferences by lazy {
        SpHelper.getPreferences(
            SpHelper.SpTable.SP_TABLE_COMMON
        )
    }

    /**
     * Assigned in onViewCreated and read in onResume, which runs after the view is created.
     */
    private lateinit var switchGuide: HoverGuideHelper.Builder

    override fun createAnimationConfig(enter: Boolean): ViewTransition {
        return if (enter) ViewTransition.EnterClothes() else ViewTransition.OutClothes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = view as ViewGroup
        switchGuide = HoverGuideHelper.newBuilder(activity).addStep(
            GuideTipPopup(
                activity.context.getString(R.string.tips_scene_click_room_hint),
                view.findViewById<View>(R.id.anchor_guide)
            )
        )
        // Completing the guide step clears the flag, so the guide stops appearing on later
        // resumes.
        switchGuide.addStepAction {
            SpEditor.putBoolean(sharedPreferences, firstShowRoomKey, false)
        }

        val ivRoomGuide = view.findViewById<ImageView>(R.id.iv_room_new)
        ivRoomGuide.setVisibleOrGone(sharedPreferences.getBoolean(firstShowRoomKey, true))
        view.findViewById<View>(R.id.v_room).onClick2 {
            SpEditor.putBoolean(sharedPreferences, firstShowRoomKey, false)
            // The preference write alone does not change the view already on screen, so the badge
            // is hidden here as well.
            view.findViewById<ImageView>(R.id.iv_room_new).gone()
            sceneViewModel.updateLumiScene(true)
        }
        view.findViewById<View>(R.id.v_cradle).onClick2 {
            sceneViewModel.updateLumiScene(false)
        }
        view.findViewById<ImageView>(R.id.iv_cancel).onClick2 {
            guideViewModel.pop()
        }
    }

    companion object {
        const val firstShowRoomKey = "key_first_show_room"
        fun newInstance(): RoomSceneFragment {
            return RoomSceneFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        if (sharedPreferences.getBoolean(firstShowRoomKey, true)) {
            // Waits for the enter transition's duration so the tip appears after the animation
            // ends; nothing is scheduled if the view is null.
            view?.postDelayed(
                { switchGuide.start() },
                ViewTransition.EnterClothes().duration.toLong()
            )
        }
    }

    override fun getPanelMode(): Int = 4
}
