package viewmodel;

import androidx.lifecycle.x_2;

import functions.Callback;

public final class ViewModelInitializer<T extends x_2> {
    public final Class<T> viewModelClass;
    public final Callback<CreationExtras, T> factory;

    public ViewModelInitializer(Class<T> viewModelClass, Callback<? super CreationExtras, ? extends T>
            function1) {
        this.viewModelClass = viewModelClass;
        // The cast narrows the wildcard types so the factory can be stored and called with exact
        // types. It is unchecked.
        this.factory = (Callback<CreationExtras, T>) function1;
    }
}
