package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Brand;
import com.brarazo.data.model.HorizontalImage;

/**
 * Brand tile focus and click; the HorizontalImage is null when no sub-item is involved.
 */
public interface BrandClickListener {
    void onBrandHover(Brand brand, HorizontalImage horizontalImage, int position);

    void onBrandClick(Brand brand, HorizontalImage horizontalImage, int position);
}
