/*
 * Supplies a lifecycle owner that always reports RESUMED and a ViewModel store owner. Each call
 * builds a new registry or a new empty store, so neither the lifecycle nor any ViewModels persist
 * from one call to the next.
 */
package com.android.audioedit.musicedit.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class LoaderLifecycleOwner implements ViewModelStoreOwner, LifecycleOwner {
    private LifecycleRegistry mLifecycleRegistry;

    @Override
    public Lifecycle getLifecycle() {
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        return mLifecycleRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return new ViewModelStore();
    }
}
