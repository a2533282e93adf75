package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Product;

/**
 * Called when a cart row is picked.
 */
public interface CartClickListener {
    void onCart(Product product, int position);
}
