// Stand-in helper for the Kotlin Android Extensions' synthetic view lookups (kotlinx.android.synthetic): finds a view in a Fragment's view.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Java on purpose: Kotlin sees the result as a platform type, nullable as the plugin's synthetic
 * properties were (null while the Fragment has no view, or when the id is missing).
 */
public final class SyntheticViews {

    private SyntheticViews() {
    }

    /**
     * Searches the view tree on every call, unlike the plugin's synthetic properties, which cache
     * the views they find.
     */
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
