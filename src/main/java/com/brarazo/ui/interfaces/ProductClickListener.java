package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Product;

/**
 * Product tile click, long click and focus.
 */
public interface ProductClickListener {
    void onProduct(Product product, int position);

    void onProductLongClick(Product product, int position);

    void onProductHover(Product product, int position);
}
