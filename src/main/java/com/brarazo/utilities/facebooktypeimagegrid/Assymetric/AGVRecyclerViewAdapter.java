package com.brarazo.utilities.facebooktypeimagegrid.Assymetric;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView.Adapter that also returns an AsymmetricItem
 * for each position of the RecyclerView.
 */
public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Each adapter position must map to an AsymmetricItem that describes how that cell spans the
     * grid.
     */
    public abstract AsymmetricItem getItem(int position);
}
