/*
 * Fills context and screenWidth in onCreateView, then asks the subclass for its view and keeps it
 * in rootView; the is-methods let callers check the fragment's state before touching that view.
 */
package com.mobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The app's base fragment: builds its view in createContentView, knowing the screen's width.
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;
    public int screenWidth;
    public android.content.Context context;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and screenWidth are set before createContentView, so the subclass may use them
        // while building its view.
        context = getContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    public boolean isDestroyed() {
        return getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.DESTROYED;
    }

    /** No view to work on: not attached or not built yet. */
    public boolean isViewInvalid() {
        // Also true after onCreateView if the subclass returned a null view.
        return !isAdded() || rootView == null;
    }

    public boolean isInactive() {
        // True while the fragment is being removed as well as once its lifecycle is destroyed.
        return isRemoving() || isDestroyed();
    }
}
