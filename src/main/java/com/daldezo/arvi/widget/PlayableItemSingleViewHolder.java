package com.daldezo.arvi.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The view holder of a list that shows one video at a time (the explorer's preview): the same
 * contract as {@link PlayableItemViewHolder}; its layout needs no {@code titleTv}.
 */
public abstract class PlayableItemSingleViewHolder extends PlayableItemViewHolder {

    /**
     * titleTv stays null when this layout has no view with that id.
     */
    public PlayableItemSingleViewHolder(ViewGroup parent, View itemView) {
        super(parent, itemView);
    }
}
