package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Category;

/**
 * Medicine category focus and click.
 */
public interface MedicineClickListener {
    void onHover(Category category, int position);

    void onClick(Category category, int position);
}
