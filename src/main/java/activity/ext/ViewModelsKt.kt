package activity.ext

import androidx.activity.ComponentActivity
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

/**
 * 懒加载的方式获取[ViewModel]，
 * 使用示例：`private val viewModel by viewModels<WatchListViewModel>()`
 *
 * @param factoryProducer 为`null`时使用默认的 factory，即：[ComponentActivity.getDefaultViewModelProviderFactory]
 *
 * @receiver [ComponentActivity]
 * */
@MainThread
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(
        noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazy(VM::class, { viewModelStore }, factoryProducer
        ?: { defaultViewModelProviderFactory })
