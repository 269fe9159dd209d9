/*
 * Creates ViewModels from registered class-and-lambda pairs, and only through the create overload
 * that receives CreationExtras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The last initializer registered for the class decides the result.
        val viewModel = initializers.fold(null as ViewModel?) { acc, initializer ->
            if (initializer.clazz == modelClass) {
                initializer.initializer(extras) as? ViewModel
            } else {
                acc
            }
        }

        // With no matching initializer the fold yields null, and the exception names the class;
        // with initializers for A, B and A, the second A builds it.
        return viewModel as? T
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }

    /**
     * This overload always throws, so the factory works only where the extras overload is called.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }
}
