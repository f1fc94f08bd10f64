package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A [ViewModelProvider.Factory] that uses a set of initializers to create [ViewModel] instances.
 *
 * If several initializers are registered for the same class, the last one is used.
 */
class InitializerViewModelFactory(
    vararg initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    val initializers: Array<out ViewModelInitializer<*>> = initializers

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, MutableCreationExtras())

    fun <T : ViewModel> create(modelClass: Class<T>, extras: MutableCreationExtras): T {
        var viewModel: T? = null
        // Every initializer is checked without stopping, so the last one registered for modelClass
        // wins.
        for (initializer in initializers) {
            if (initializer.viewModelClass == modelClass) {
                viewModel = initializer.factory.invoke(extras) as? T
            }
        }

        // Also thrown when the matching initializer returns a value that is not a T, since the
        // cast above gives null.
        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
