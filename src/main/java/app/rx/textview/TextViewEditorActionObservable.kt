/*
 * Bridges a TextView's editor actions into an RxJava Observable. Each subscription installs an
 * EditorActionListener that is also the observer's Disposable, so disposing detaches it from the
 * view. Every action becomes an event that handled either emits and consumes or lets pass. Because
 * setOnEditorActionListener replaces any earlier listener, only the latest subscriber receives
 * events.
 */
package app.rx.textview

import android.view.KeyEvent
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import com.jakewharton.rxbinding2.internal.Preconditions.checkMainThread
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * Emits the editor action events of a text view that [handled] accepts.
 */
class TextViewEditorActionObservable(public val view: TextView, public val handled: Function1<TextViewEditorActionEvent, Boolean>) : Observable<TextViewEditorActionEvent>() {
    override fun subscribeActual(observer: Observer<in TextViewEditorActionEvent>) {
        // Subscribing off the main thread stops here; checkMainThread reports the error to the
        // observer.
        if (!checkMainThread(observer)) {
            return
        }
        val listener: EditorActionListener = EditorActionListener(view, observer, this.handled)
        // onSubscribe comes before attaching the listener, so the observer holds the disposable
        // before any event can arrive.
        observer.onSubscribe(listener)
        this.view.setOnEditorActionListener(listener)
    }

    class EditorActionListener(private val view: TextView, private val observer: Observer<in TextViewEditorActionEvent>, private val handled: Function1<TextViewEditorActionEvent, Boolean>) : MainThreadDisposable(), OnEditorActionListener {
        override fun onDispose() {
            // MainThreadDisposable runs onDispose on the main thread, where the view may be
            // touched.
            this.view.setOnEditorActionListener(null)
        }

        override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
            val event: TextViewEditorActionEvent = TextViewEditorActionEvent.create(this.view, actionId, keyEvent)
            try {
                // Once disposed, or when handled rejects the event, false leaves the action to the
                // TextView's default handling.
                if (!this.isDisposed && this.handled.invoke(event)) {
                    this.observer.onNext(event)
                    return true
                }
            } catch (e: Exception) {
                // An exception from handled or onNext ends the stream: the error is sent, then the
                // listener detaches itself.
                this.observer.onError(e)
                this.dispose()
            }
            return false
        }
    }
}
