package app.video.binding

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The lifecycle scope of the LifecycleOwner found in the context's wrapper chain; throws when there is none.
 */
fun ContextScope(context: Context): CoroutineScope = ContextScope.lifecycleScopeOf(context)

/**
 * Both functions compile to a static ContextScope(Context) in one file class, so this one needs
 * its own JVM name.
 */
@JvmName("contextScopeOf")
fun Context.ContextScope(): CoroutineScope = ContextScope.lifecycleScopeOf(this)
