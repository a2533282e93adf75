package com.daldezo.arvi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds views of the app's item layouts by id name, so that the library needs no R class of
 * its own.
 */
final class Views {

    private Views() {
    }

    /** The view under {@code root} whose id is named {@code name}, or null. */
    static View findByName(View root, String name) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return walk(root, name);
    }

    private static View walk(View view, String name) {
        int id = view.getId();
        if (id != View.NO_ID) {
            try {
                if (name.equals(view.getResources().getResourceEntryName(id))) {
                    return view;
                }
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = walk(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
