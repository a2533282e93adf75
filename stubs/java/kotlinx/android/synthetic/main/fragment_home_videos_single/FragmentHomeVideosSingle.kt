// Stand-in for the Kotlin Android Extensions' synthetic properties of layout fragment_home_videos_single (only `recyclerview`).
package kotlinx.android.synthetic.main.fragment_home_videos_single

import androidx.fragment.app.Fragment
import com.brarazo.R
import com.daldezo.arvi.widget.PlayableItemsRecyclerView
import kotlinx.android.synthetic.SyntheticViews

/** The view with id `recyclerview` in the Fragment's view; a platform type, null without a view. */
val Fragment.recyclerview
    get() = SyntheticViews.find<PlayableItemsRecyclerView>(this, R.id.recyclerview)
