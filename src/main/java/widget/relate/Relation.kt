package widget.relate

/**
 * Relation types shared by the relate widgets; implementers see [Direction] as a member type.
 */
interface Relation {
    /** Side a view relates to its anchor on; None when no single side applies. */
    enum class Direction {
        /**
         * Declaration order fixes each ordinal, so reordering changes ordinal() and any value
         * stored from it.
         */
        None, Left, Right, Up, Down
    }
}
