/*
 * Gives the loader framework an owner whose lifecycle is resumed from construction and never moves
 * on. Loaders bound to it are therefore not tied to any activity. Its view model store is created
 * on first request and reused after that.
 */
package com.android.audioedit.musicedit.loader;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class GlobalLifecycle implements LifecycleOwner, ViewModelStoreOwner {
    private final LifecycleRegistry mLifecycleRegistry;
    private ViewModelStore mViewModelStore;

    public GlobalLifecycle() {
        mLifecycleRegistry = new LifecycleRegistry(this);
        // Being RESUMED at once lets loaders started on this owner run and deliver results without
        // any activity lifecycle.
        mLifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }
}
