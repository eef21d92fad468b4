package app.ui.dialog

/**
 * Button layouts of CommonDialog2: horizontal puts the buttons side by side, vertical stacks them.
 */
object DialogStyle {
    /**
     * Callers get these values only through the methods below.
     */
    private const val HORIZONTAL = 0
    private const val VERTICAL = 1

    fun horizontal(): Int = HORIZONTAL

    fun vertical(): Int = VERTICAL

    /** Positive and negative buttons side by side. */
    fun defaultStyle(): Int = HORIZONTAL

    /**
     * getDefault and buttonStyle both follow defaultStyle, so changing it changes all three.
     */
    fun getDefault(): Int = defaultStyle()

    fun buttonStyle(): Int = defaultStyle()

    fun doubleButtonStyle(): Int = HORIZONTAL

    /** One full-width button. */
    fun singleButtonStyle(): Int = VERTICAL
}
