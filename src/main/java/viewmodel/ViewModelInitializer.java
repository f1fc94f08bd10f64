/*
 * Pairs a ViewModel class with the function that builds an instance of it from CreationExtras.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer<T extends ViewModel> {
    public final Class<T> viewModelClass;
    public final Function1<CreationExtras, T> factory;

    public ViewModelInitializer(Class<T> viewModelClass, Function1<? super CreationExtras, ? extends T>
            initializer) {
        this.viewModelClass = viewModelClass;
        // The cast drops the wildcard bounds. Generics are erased, so it is not checked at
        // runtime.
        this.factory = (Function1<CreationExtras, T>) initializer;
    }
}
