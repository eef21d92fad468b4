/*
 * Links dialog nodes into a singly linked chain; append replaces any existing next node.
 */
package app.desktop.dialog

interface DialogNode {
    var next: DialogNode?
    fun hasNext(): Boolean
    fun append(next: DialogNode) {
        this.next = next
    }
}
