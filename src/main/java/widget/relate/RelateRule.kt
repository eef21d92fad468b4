/*
 * Holds a horizontal and a vertical relation code and reduces them to one Relation.Direction. A
 * direction results only when exactly one axis holds a side code (left or right, up or down).
 * NONE, CENTER or STRETCH on both axes, or side codes on both axes, give None.
 */
package widget.relate

import androidx.annotation.IntDef

class RelateRule(@HorizontalRelateDef var mHorizontalRelate:Int, @VerticalRelateDef var mVerticalRelate:Int) {
    /**
     * Retention is SOURCE only: these annotations feed lint checks, and at runtime any Int is
     * accepted.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(HORIZONTAL_NONE, HORIZONTAL_RIGHT, HORIZONTAL_LEFT,HORIZONTAL_CENTER, HORIZONTAL_STRETCH)
    annotation class HorizontalRelateDef

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(VERTICAL_NONE, VERTICAL_DOWN, VERTICAL_UP,VERTICAL_CENTER, VERTICAL_STRETCH)
    annotation class VerticalRelateDef

    private fun isHorizontalRelated():Boolean{
        return this.mHorizontalRelate==HORIZONTAL_RIGHT ||this.mHorizontalRelate==HORIZONTAL_LEFT
    }

    private fun isVerticalRelated():Boolean{
        return this.mVerticalRelate==VERTICAL_UP||this.mVerticalRelate==VERTICAL_DOWN
    }


    /**
     * Worked cases: (HORIZONTAL_LEFT, VERTICAL_CENTER) gives Left because CENTER does not count as
     * a vertical relation; (HORIZONTAL_RIGHT, VERTICAL_DOWN) gives None; (HORIZONTAL_STRETCH,
     * VERTICAL_UP) gives Up.
     */
    fun getDirection():Relation.Direction{
        if (isHorizontalRelated()&&!isVerticalRelated()) {
            if(this.mHorizontalRelate== HORIZONTAL_LEFT){
                return Relation.Direction.Left
            }
            if(this.mHorizontalRelate== HORIZONTAL_RIGHT){
                return Relation.Direction.Right
            }
        }
        if (!isHorizontalRelated()&&isVerticalRelated()) {
            if(this.mVerticalRelate== VERTICAL_UP){
               return Relation.Direction.Up
            }
            if(this.mVerticalRelate== VERTICAL_DOWN){
                return Relation.Direction.Down
            }
        }
        return Relation.Direction.None
    }

    companion object {
        /**
         * Horizontal and vertical codes share the values 0 to 4, so a vertical constant passed as
         * the horizontal code compiles and is read as the horizontal code with the same number.
         */
        const val HORIZONTAL_NONE = 0
        const val HORIZONTAL_RIGHT = 1
        const val HORIZONTAL_LEFT = 2
        const val HORIZONTAL_CENTER = 3
        const val HORIZONTAL_STRETCH = 4

        const val VERTICAL_NONE = 0
        const val VERTICAL_DOWN = 1
        const val VERTICAL_UP = 2
        const val VERTICAL_CENTER = 3
        const val VERTICAL_STRETCH = 4
    }
}
