/*
 * Draws a shadowed rounded rectangle or oval behind a ConstraintLayout and makes room for the
 * shadow by widening the view and shrinking its margins. Attributes read in init set the shape,
 * colors and sizes. updateBackground then builds a ShapeDrawable with a shadow layer, wraps it in
 * an inset LayerDrawable and sets it as the background, and each setter changes one value and
 * rebuilds the background the same way. On its first pass, onMeasure pulls the margins in by
 * shadowWidth. In a ConstraintLayout parent, a later pass pushes those margins into a
 * ConstraintSet once. With cacheEnabled, onLayout also renders the view into a bitmap sized to it.
 */
package app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.dp2px
import com.landaren.desktopportal.R
import androidx.constraintlayout.widget.ConstraintSet

/**
 * 阴影布局
 */
open class ShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_SHADOW_WIDTH = 16.0
        const val DEFAULT_RADIUS = 4.0
        const val SHAPE_RECT = 1
        const val SHAPE_OVAL = 2

        const val DEFAULT_SHADOW_COLOR = 0x26000000
        const val DEFAULT_SHADOW_COLOR_DARK = 0x0C000000
        const val TYPE_SHADOW_SOLID = 1
        const val TYPE_SHADOW_STROKE = 2
        const val NO_COLOR = 0

        // 半透明白色
        const val DEFAULT_BG_COLOR = 0x4DFFFFFF
    }

    /**
     * 顶部内边距
     */
    private val shadowPadding: Int
    private var shadowWidth: Int
    private var radius: Float
    private val shadowDy: Float
    private val shadowDx: Float
    private var shadowColor: Int
    private var shadowBgColor: Int
    private val cacheEnabled: Boolean
    private lateinit var contentDrawable: LayerDrawable
    private lateinit var shapeDrawable: Drawable
    /**
     * Created only when cacheEnabled is true, and recreated whenever the view's size no longer
     * matches the bitmap.
     */
    private var cacheBitmap: Bitmap? = null
    private var cacheCanvas: Canvas? = null
    private var constraintSet: ConstraintSet? = null

    // 调整偏移量
    private var leftOffset = 0
    private var topOffset = 0
    private var rightOffset = 0
    private var bottomOffset = 0

    /**已改变偏移量*/
    private var marginsAdjusted = false

    /**扩展尺寸*/
    private var extraPadding = 0
    private var shapeType = SHAPE_RECT

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout)
        val shadowColorType =
            array.getInt(R.styleable.ShadowLayout_shadowColorType, TYPE_SHADOW_SOLID)
        radius = array.getDimension(
            R.styleable.ShadowLayout_cornerRadius, DEFAULT_RADIUS.dp2px().toFloat()
        )
        shadowWidth = array.getDimension(
            R.styleable.ShadowLayout_shadowWidth, DEFAULT_SHADOW_WIDTH.dp2px().toFloat()
        ).toInt()
        shadowDx = array.getDimension(R.styleable.ShadowLayout_shadowDx, 0f)
        // shadowDy defaults to a quarter of shadowWidth, for example 12 px for a 48 px shadow, so
        // the shadow falls below the shape.
        shadowDy = array.getDimension(R.styleable.ShadowLayout_shadowDy, shadowWidth / 4f)
        shapeType = array.getInt(R.styleable.ShadowLayout_shape, SHAPE_RECT)
        // When no shadowColor is given, the stroke type falls back to the lower-alpha default and
        // every other type falls back to the solid default.
        shadowColor = array.getInt(
            R.styleable.ShadowLayout_shadowColor, if (shadowColorType != TYPE_SHADOW_STROKE) {
                DEFAULT_SHADOW_COLOR
            } else {
                DEFAULT_SHADOW_COLOR_DARK
            }
        )
        // 默认白色
        shadowBgColor = array.getInt(R.styleable.ShadowLayout_bkgColor, Color.WHITE)
        cacheEnabled = array.getBoolean(R.styleable.ShadowLayout_cacheEnabled, false)
        shadowPadding = array.getDimension(R.styleable.ShadowLayout_shadowPadding, 0f).toInt()
        array.recycle()
        // Must run after all attributes are read, since the drawable uses every one of them.
        updateBackground()
    }

    private fun createShadowDrawable(): ShapeDrawable {
        val shapeDrawable = ShapeDrawable()

        // Set padding
        val padding = Rect(shadowWidth, shadowPadding, shadowWidth, shadowWidth)
        shapeDrawable.setPadding(padding)
        shapeDrawable.paint.color = shadowBgColor
        shapeDrawable.paint.setShadowLayer(
            shadowWidth.toFloat(), shadowDx, shadowDy, shadowColor
        )
        // A software layer is set with this paint so that the paint's shadow layer is rendered for
        // the shape.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.paint)
        // Set shape based on shape type
        val shape = if (shapeType != SHAPE_OVAL) {
            // Eight radii are four x/y pairs, one per corner, all set to radius; any shapeType
            // other than SHAPE_OVAL gives this rounded rectangle.
            val radii = FloatArray(8) { radius }
            RoundRectShape(radii, null, null)
        } else {
            OvalShape()
        }
        shapeDrawable.shape = shape
        return shapeDrawable
    }

    private fun updateBackground() {
        shapeDrawable = createShadowDrawable()
        contentDrawable = LayerDrawable(arrayOf(shapeDrawable))
        // The single layer is inset by shadowWidth on three sides and shadowPadding on top, and
        // the shadow is drawn in that band. With shadowWidth 48 and shadowPadding 0, a 396×200
        // view draws the shape in 300×152 at (48,0).
        contentDrawable.setLayerInset(
            0, shadowWidth, shadowPadding, shadowWidth, shadowWidth
        )
        setBackground(contentDrawable)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Without caching, layout does nothing beyond the ConstraintLayout default.
        if (!cacheEnabled) return


        if (cacheBitmap == null || cacheCanvas == null ||
            cacheBitmap?.width != width || cacheBitmap?.height != height
        ) {
            // The bitmap is created on the first layout and again whenever the view's size changes.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
            cacheCanvas = Canvas(bitmap)
            cacheBitmap = bitmap
        } else {
            cacheBitmap?.width = width
            cacheBitmap?.height = height
        }

        cacheCanvas?.translate(-scrollX.toFloat(), -scrollY.toFloat())
        draw(cacheCanvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 调整偏移量，并进行第一次测量
        (layoutParams as? MarginLayoutParams)?.takeIf { !marginsAdjusted }?.let { layoutParams ->

            leftOffset = layoutParams.leftMargin - shadowWidth
            rightOffset = layoutParams.rightMargin - shadowWidth
            topOffset = layoutParams.topMargin - shadowWidth
            bottomOffset = layoutParams.bottomMargin - shadowWidth
            marginsAdjusted = true

            layoutParams.setMargins(leftOffset, topOffset, rightOffset, bottomOffset)
            // Only the width grows, by shadowWidth on each side with the parent's mode kept, for
            // example from 300 to 396; the height is measured as given.
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(widthMeasureSpec) + shadowWidth * 2,
                    View.MeasureSpec.getMode(widthMeasureSpec)
                ), heightMeasureSpec
            )
            // Returning here skips the ConstraintSet step on this first pass.
            return
        }

        // 进行第二次测量和让父布局更新
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // Only parents using ConstraintLayout.LayoutParams reach this point, and the stored
            // constraintSet makes the block run once per view.
            val p = parent as ConstraintLayout
            if (constraintSet == null) {
                // ConstraintSet.clone needs every child to have an id, so children without one get
                // generated ids first.
                for (i in 0..p.childCount - 1) {
                    val child = p.getChildAt(i)
                    if (child.id == View.NO_ID) {
                        child.id = View.generateViewId()
                    }
                }

                constraintSet = ConstraintSet()
                constraintSet?.clone(p)

                // 锚点：6 起始，7 结束，3 顶部，4 底部
                constraintSet?.setMargin(this.id, ConstraintSet.START, leftOffset)
                constraintSet?.setMargin(this.id, ConstraintSet.END, rightOffset)
                constraintSet?.setMargin(this.id, ConstraintSet.TOP, topOffset)
                constraintSet?.setMargin(this.id, ConstraintSet.BOTTOM, bottomOffset)

                // Applying the set rewrites the parent's child params with these margins, and the
                // layout request makes the parent lay out again with them.
                constraintSet?.applyTo(p)

                p.requestLayout()
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * setRadius and setShadowWidth take dp values and convert them, while the color setters take
     * color ints as they are; each setter rebuilds the background.
     */
    fun setRadius(radius: Int) {
        this.radius = radius.dp2px().toFloat()
        updateBackground()
    }

    fun setShadowBgColor(shadowBgColor: Int) {
        this.shadowBgColor = shadowBgColor
        updateBackground()
    }

    fun setShadowColor(shadowColor: Int) {
        this.shadowColor = shadowColor
        updateBackground()
    }

    fun setShadowWidth(shadowWidth: Int) {
        this.shadowWidth = shadowWidth.dp2px().toInt()
        updateBackground()
    }

}
