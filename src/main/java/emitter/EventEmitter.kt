/*
 * Abstract sender that takes a batch of events and reports the result through SendCallback.
 * Tracker.init passes one to TrackPointManager, which uses it to emit events.
 */
package emitter

import com.landaren.sora.tracker.entities.TrackPointInfo
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

abstract class EventEmitter {

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    abstract fun emit(events: List<TrackPointInfo>, callback: SendCallback)

    /**
     * Both methods declare the same key and algorithm exceptions as emit.
     */
    interface SendCallback {
        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
        fun onSuccess()

        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
        fun onFailure()
    }
}
