/*
 * Base fragment that builds its own PopupStackViewModel through createViewModelFactory and
 * requires subclasses to implement shouldShowContent.
 */
package app.ui.fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import app.wallpaper.ui.createViewModelFactory
import app.ui.channel.viewmodel.PopupStackViewModel

abstract class ViewModelFragment(
    @LayoutRes val layoutRes: Int
) : androidx.fragment.app.Fragment(layoutRes) {

    /**
     * Scoped to this fragment, not to its parent or activity.
     */
    val viewModel: PopupStackViewModel by viewModels(factoryProducer = {
        createViewModelFactory(this)
    })

    abstract fun shouldShowContent(): Boolean

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
