/*
 * Callbacks that a category tile list sends with the adapter position when a tile gains focus or
 * is picked.
 */
package com.brarazo.ui.interfaces;

import com.brarazo.data.model.HorizontalImage;

/**
 * Category tile focus and click.
 */
public interface CategoryClickListener {
    void onCategoryHover(HorizontalImage horizontalImage, int position);

    void onCategoryClick(HorizontalImage horizontalImage, int position);
}
