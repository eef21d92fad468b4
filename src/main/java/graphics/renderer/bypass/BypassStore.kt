/*
 * Stages bypass values written through editors and hands them to the thread's SharedContext once
 * per frame. An editor collects puts in its own BypassData, and commit posts a merge of that batch
 * into the store's staging data through the IoHandler. syncFrame then applies any pending clear,
 * merges the staged data into the shared bypass and empties the staging area. ioHandler must be
 * assigned before any commit.
 */
package graphics.renderer.bypass

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import app.gl.base.SharedContext
import app.gl.io.IoHandler
import java.nio.ByteBuffer
import javax.microedition.khronos.opengles.GL10

class BypassStore {
    private var data: BypassData = BypassData()
    //是否需要清空所有存储的bypassData
    private var clearPending: Boolean = false

    lateinit var ioHandler : IoHandler

    fun requestClear() {
        clearPending = true
    }

    /*每帧同步一次bypass数据，每次同步会把bypass的对象池数据放到静态池里面，并清空bypass
    * 如果需要清空所有的bypass静态池，则只需要在过程中这么一次操作
    * 再次提交得到的就是全新的数据
    * 所有主动的put操作都会由此同步，包括清空操作*/
    fun syncFrame(gl: GL10, sharedContext: SharedContext) {
        // The clear runs before the merge, so values staged for this frame survive it.
        if(clearPending) {
            sharedContext.bypass.clear()
            clearPending = false
        }
        sharedContext.bypass.putAll(data)
        data.clear()
    }

    fun createEditor(): BypassEditor {
        return BypassEditor()
    }

    inner class BypassEditor {
        private var pending: BypassData = BypassData()

        fun scheduleClear() {
            clearPending = true
        }

        fun putBitmap(key: String, bitmap: Bitmap?) {
            // A null here only removes the key from this batch; since commit merges entries, it
            // never deletes a value already in the shared bypass, which only a scheduled clear
            // removes.
            pending.putBitmap(key, bitmap)
        }

        fun putSurfaceTexture(key: String, surfaceTexture: SurfaceTexture?) {
            pending.putSurfaceTexture(key, surfaceTexture)
        }

        fun putBoolean(key: String, value: Boolean?) {
            pending.putBoolean(key, value)
        }

        fun putFloat(key: String, value: Float?) {
            pending.putFloat(key, value)
        }

        fun putInt(key: String, value: Int?) {
            pending.putInt(key, value)
        }

        fun putLong(key: String, value: Long?) {
            pending.putLong(key, value)
        }

        fun putString(key: String, value: String?) {
            pending.putString(key, value)
        }

        fun putByteBuffer(key: String, value: ByteBuffer?) {
            pending.putByteBuffer(key, value)
        }

        fun putBytes(key: String, value: ByteArray?) {
            pending.putBytes(key, value)
        }

        fun putFloats(key: String, value: FloatArray?) {
            pending.putFloats(key, value)
        }

        fun putInts(key: String, value: IntArray?) {
            pending.putInts(key, value)
        }

        fun commit() {
            // Swapping in a fresh batch before posting means puts made after commit start a new
            // batch and never touch the one already posted.
            val data = pending
            pending = BypassData()
            ioHandler.post(Runnable {
                this@BypassStore.data.putAll(data)
            })
        }
    }
}
