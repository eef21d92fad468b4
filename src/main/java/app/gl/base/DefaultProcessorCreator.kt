/*
 * Builds processors by reflection: it tries a constructor taking a Context, then a no-argument
 * constructor, and throws RendererException when neither yields an instance.
 */
package app.gl.base

import android.content.Context
import app.gl.RendererException

class DefaultProcessorCreator(
    val context: Context
) : ProcessorCreator(context) {

    /**
     * Any exception in the first attempt becomes null, including a missing constructor or one that
     * throws, so the second attempt still runs.
     */
    override fun <T : Processor> createProcessor(processorClass: Class<T>): T =
        (try {
            processorClass.getDeclaredConstructor(Context::class.java)
                .newInstance(context)
        } catch (e: Exception) {
            null
        } ?: try {
            processorClass.getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            null
        }
        ) ?: throw RendererException("not support class $processorClass, plz custom creator!")


}
