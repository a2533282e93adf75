package com.brarazo.utilities.facebooktypeimagegrid.Assymetric;

import android.os.Parcelable;

/**
 * An item of the asymmetric image grid: how many columns and rows it spans.
 */
public interface AsymmetricItem extends Parcelable {

    int getColumnSpan();

    int getRowSpan();
}
