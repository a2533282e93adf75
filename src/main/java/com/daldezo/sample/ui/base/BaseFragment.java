package com.daldezo.sample.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the video screens: inflates {@link #getLayoutId()} unless a subclass makes its own view,
 * tells whether the view exists ({@link #isViewCreated()}), turns changes of the user-visible hint
 * into {@link #onBecameVisibleToUser()} / {@link #onBecameInvisibleToUser()} (which can come before
 * the view exists), and calls {@link #onRecycle()} when the view is destroyed (it still exists then).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView after onRecycle, so onRecycle still sees
     * true.
     */
    private boolean viewCreated;

    /** The layout this screen shows. */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        // Runs first so that subclasses can still reach the view while releasing what it holds.
        onRecycle();
        viewCreated = false;
        super.onDestroyView();
    }

    /** Whether the view exists (between onViewCreated and onDestroyView). */
    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super stores the new value. Setting the same value again fires neither
        // callback, and since the hint starts true, a first true fires nothing.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed) {
            if (isVisibleToUser) {
                onBecameVisibleToUser();
            } else {
                onBecameInvisibleToUser();
            }
        }
    }

    /** The user can now see this screen. */
    public void onBecameVisibleToUser() {
    }

    /** The user can no longer see this screen. */
    public void onBecameInvisibleToUser() {
    }

    /** The view is going away: release what it holds (players). */
    public void onRecycle() {
    }
}
