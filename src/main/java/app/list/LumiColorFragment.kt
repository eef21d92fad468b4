/*
 * A color panel lets the user pick a wallpaper color from a horizontal snapping list or by
 * dragging hue, saturation and value seek bars. onViewCreated first wires the list, the
 * custom-color button, the close and mode buttons and the gradient backgrounds. It then observes
 * the parent fragment's WallpaperColorViewModel: lists fill the adapter, the last color moves the
 * bars, and the selection marks the custom item or a list index. User drags flow back through
 * setCustomColor and selectColor2("custom"). The saturation and value bar backgrounds are
 * gradients rebuilt from the current hue.
 */
package app.list

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.grid.spacing.ViewEdgeEffect
import app.list.color.WallpaperColorViewModel
import app.log.Logger
import app.track.upload.ActionType
import app.track.upload.dispatch
import app.ui.channel.viewmodel.PopupStackViewModel
import app.ui.fragment.AnimatedFragment
import app.ui.transition.ViewTransition
import app.util2.dp2px
import app.util2.onClick
import app.wallpaper.colors.ColorAdapter
import app.wallpaper.preview.settings.WallpaperSettingViewModel
import app.wallpaper.ui.createViewModelFactory
import app.recycler.snap.SnapHelperCompat
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.views.selectcolor.ColorItemView
import kotlinx.android.synthetic.main.fragment_lumi_colors.*

class LumiColorFragment : AnimatedFragment(R.layout.fragment_lumi_colors) {

    // Scoped to the parent fragment, so this model is shared with the parent and with anything
    // else using the same owner; requireParentFragment throws if the fragment is not nested.
    private val colorViewModel by viewModels<WallpaperColorViewModel>({ requireParentFragment() })
    private val wallpaperViewModel by viewModels<PopupStackViewModel>({ requireParentFragment() })
    // Scoped to the activity and built through createViewModelFactory, so it outlives this panel.
    private val lumiViewModel by activityViewModels<WallpaperSettingViewModel> { createViewModelFactory(this) }

    private var wallpaperConfig: WallpaperConfig? = null
    // Stays null until setupRecycler runs, which is why the observers reach it with a safe call.
    private var colorAdapter: ColorAdapter? = null
    // Both lateinit drawables are assigned in setupGradients; calling updateGradients before that
    // throws UninitializedPropertyAccessException.
    private lateinit var gradientDrawableS: GradientDrawable
    private lateinit var gradientDrawableV: GradientDrawable


    override fun createAnimationConfig(show: Boolean): ViewTransition =
        if(show) ViewTransition.EnterColors() else ViewTransition.OutColors()

    override fun getPanelMode(): Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wallpaperConfig = ConfigManager.getWallpaperConfig(requireContext())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupGradients must run before the observers below, because the lastColor observer calls
        // updateGradients.
        setupRecycler(view)
        setupCustomColor(view)
        setupCloseAndMode(view)
        setupGradients(view)

        colorViewModel.colors.observe(viewLifecycleOwner) {
            Logger.d("onViewCreated() called with: colors = $it")
            colorAdapter?.updateData(it)
        }

        colorViewModel.customColor.observe(viewLifecycleOwner) {
            Logger.d("onViewCreated() called with custom ${it}")
            // 绑定自定义颜色
            view.findViewById<ColorItemView?>(R.id.color_custom)?.let{ colorView ->
                colorView.bind(it, -1)
            }
        }

        // The bars are moved in code here, so the listener sees fromUser false and does not write
        // a custom color back; the gradients are then recolored for the new hue.
        colorViewModel.lastColor.observe(viewLifecycleOwner) {
            setHsvProgress(it.h, it.s, it.v)
            updateGradients()
        }

        // The custom item's selected state follows is_custom, and it is rebound with the stored
        // custom color so its swatch stays current.
        colorViewModel.selectedColor.observe(viewLifecycleOwner) {
            val wallpaperBean  = colorViewModel.wallpaper.value
            Logger.d("getSelectColor() observe called with: color = ${it}, wallpaper = ${wallpaperBean?.id}")
            val customColor = colorViewModel.customColor.value
            view.findViewById<ColorItemView?>(R.id.color_custom)?.let{ customView ->
                customView.colorSelected = it.is_custom
                customColor?.let{
                    customView.bind(it, -1)
                }
            }

            // indexOfFirst yields -1 when no list item has the selected key, for example when the
            // custom color is selected, and that -1 is passed to selectIndex.
            colorAdapter?.let{ adapter ->
                val index = adapter.items.indexOfFirst { color ->
                    color.key == it.key
                }
                adapter.selectIndex(index)
            }
        }

    }

    private fun setupRecycler(view:View){

        val activity = requireContext()
        // A list tap moves the bars to the item's HSV, recolors the gradients, and selects it by
        // key; an item with a null key moves the bars but selects nothing.
        colorAdapter = ColorAdapter(activity, mutableListOf(), onColorClick = { item, position ->
            setHsvProgress(item.h, item.s, item.v)
            updateGradients()
            item.key?.let { colorViewModel.selectColor2(it) }
        })

        SnapHelperCompat(Gravity.START, true).apply {
            setFlingFraction(1f)
        }.also { helper ->
            view.findViewById<RecyclerView>(R.id.rv_list).let { recyclerView ->
                recyclerView.adapter = colorAdapter
                recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                recyclerView.addItemDecoration(SpacingItemDecoration())
                helper.attachToRecyclerView(recyclerView)
                recyclerView.edgeEffectFactory = ViewEdgeEffect.ViewFactory()
            }
        }
    }


    private fun setupCloseAndMode(view: View) {
        // 关闭逻辑
        view.findViewById<ImageView>(R.id.iv_cancel).let { button ->
            button.onClick {
                wallpaperViewModel.pop()
            }
        }

        // Mode 切换
        view.findViewById<TextView>(R.id.tv_mode).let { button ->
            button.onClick {
                // The toggle is shown when the selected color is custom or has no mp4 video. For
                // example, is_custom false with has_mp4_video true gives false, and no selection
                // at all also gives false.
                val visible = colorViewModel.selectedColor.value?.let {
                    val isCustom = it.is_custom
                    val hasMp4Video = it.has_mp4_video
                    isCustom or hasMp4Video.not()
                }?: false
                lumiViewModel.setToggleVisible(visible)
            }
        }
    }


    private fun setupCustomColor(view: View){
        view.findViewById<ColorItemView?>(R.id.color_custom)?.let{ button ->
            button.onClick {
                // If a custom color is stored, the bars jump back to it; the custom selection and
                // the click event happen either way.
                colorViewModel.customColor.value?.let {
                    setHsvProgress(it.h, it.s, it.v)
                    updateGradients()
                }
                colorViewModel.selectColor2("custom")
                context?.let { context ->
                    ActionType.CLICK_LUMI_COLOR_MODE.dispatch(context)
                }
            }
        }
    }


    private fun setupGradients(view: View){

        // Both drawables use a left-to-right gradient to match the bars; their colors are filled
        // in later by updateGradients.
        gradientDrawableS = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = 2.5f.dp2px().toFloat()
        }

        gradientDrawableV = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = 2.5f.dp2px().toFloat()
        }

        view.findViewById<ImageView>(R.id.iv_seek_s_bg).setImageDrawable(gradientDrawableS)
        view.findViewById<ImageView>(R.id.iv_seek_v_bg).setImageDrawable(gradientDrawableV)

        // One listener serves all three bars and tells them apart by comparing the SeekBar
        // instance.
        view.findViewById<SeekBar>(R.id.seek_h).setOnSeekBarChangeListener(seekBarListener)
        view.findViewById<SeekBar>(R.id.seek_s).setOnSeekBarChangeListener(seekBarListener)
        view.findViewById<SeekBar>(R.id.seek_v).setOnSeekBarChangeListener(seekBarListener)
    }


    // A property initializer, so it is created with the fragment and is already non-null when
    // setupGradients passes it to the bars.
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            Logger.d("onProgressChanged() called with: seekBar = $seekBar, progress = $progress, fromUser = $fromUser")
            // Only hue changes recolor the backgrounds, because both gradients depend on hue
            // alone.
            if (seekBar == view?.findViewById<SeekBar?>(R.id.seek_h)) {
                updateGradients()
            }
            // The else branch also catches a null seekBar, which would then update the value
            // label.
            when (seekBar) {
                view?.findViewById<SeekBar?>(R.id.seek_h) -> {
                    view?.findViewById<TextView?>(R.id.tv_h_value)?.text = progress.toString()
                }
                view?.findViewById<SeekBar?>(R.id.seek_s) -> {
                    view?.findViewById<TextView?>(R.id.tv_s_value)?.text = progress.toString()
                }
                else -> {
                    view?.findViewById<TextView?>(R.id.tv_v_value)?.text = progress.toString()
                }
            }

            // Only real drags write back; programmatic progress from setHsvProgress reports
            // fromUser false, which avoids a loop through the lastColor observer.
            if (fromUser) {
                val hsv = readHsvFromSeekBars()
                colorViewModel.setCustomColor(hsv[0], hsv[1], hsv[2])
                colorViewModel.selectColor2("custom")
            }
        }

        // Touching any bar selects the custom color before its progress changes.
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            Logger.d("onStartTrackingTouch() called with: seekBar = $seekBar")
            colorViewModel.selectColor2("custom")
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    // h, s and v are fractions from 0 to 1 scaled by each bar's max and truncated; with max 100, s
    // = 0.999 gives 99. The animated setProgress overload exists only from API 24, so older
    // devices jump without animation.
    private fun setHsvProgress(h: Float, s: Float, v: Float, animate: Boolean = true) {
        // H
        val hSeekBar = seek_h
        val hProgress = (h * hSeekBar.max).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hSeekBar.setProgress(hProgress, animate)
        } else {
            hSeekBar.progress = hProgress
        }
        tv_h_value.text = hProgress.toString()

        // S
        val sSeekBar = seek_s
        val sProgress = (s * sSeekBar.max).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sSeekBar.setProgress(sProgress, animate)
        } else {
            sSeekBar.progress = sProgress
        }
        tv_s_value.text = sProgress.toString()

        // V
        val vSeekBar = seek_v
        val vProgress = (v * vSeekBar.max).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vSeekBar.setProgress(vProgress, animate)
        } else {
            vSeekBar.progress = vProgress
        }
        tv_v_value.text = vProgress.toString()
    }

    // The inverse of setHsvProgress, so a round trip keeps only the bar's resolution: with max
    // 100, 0.505 comes back as 0.5.
    private fun readHsvFromSeekBars(): FloatArray {
        val h = seek_h.progress.toFloat() / seek_h.max
        val s = seek_s.progress.toFloat() / seek_s.max
        val v = seek_v.progress.toFloat() / seek_v.max
        return floatArrayOf(h, s, v)
    }


    // Hue is scaled by 360 because HSVToColor takes degrees. Saturation runs from white to the
    // pure hue and value runs from black to the pure hue; for example, hue 0.5 gives 180 degrees,
    // a cyan at full saturation.
    private fun updateGradients() {
        val hsv = readHsvFromSeekBars()

        // S
        gradientDrawableS.colors = intArrayOf(
            Color.HSVToColor(255, floatArrayOf(hsv[0] * 360, 0f, 1f)),
            Color.HSVToColor(255, floatArrayOf(hsv[0] * 360, 1f, 1f))
        )

        // The drawable is set again after its colors change so the ImageView shows the new
        // gradient.
        view?.findViewById<ImageView>(R.id.iv_seek_s_bg)?.setImageDrawable(gradientDrawableS)

        // V
        gradientDrawableV.colors = intArrayOf(
            Color.HSVToColor(255, floatArrayOf(hsv[0] * 360, 1f, 0f)),
            Color.HSVToColor(255, floatArrayOf(hsv[0] * 360, 1f, 1f))
        )

        view?.findViewById<ImageView>(R.id.iv_seek_v_bg)?.setImageDrawable(gradientDrawableV)
    }


    companion object {
        /**
         * Takes no arguments; the panel reads its state from the shared view models instead.
         */
        fun newInstance() = LumiColorFragment()
    }


    // Gives each list item an 18 dp gap on its right and none on its left, including the last
    // item.
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            outRect.left = 0.dp2px()
            outRect.right = 18.dp2px()
        }
    }
}
