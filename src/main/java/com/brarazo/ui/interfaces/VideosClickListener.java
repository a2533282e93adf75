package com.brarazo.ui.interfaces;

import com.brarazo.data.model.MediaObject2;

/**
 * Home video/GIF tile click and focus.
 */
public interface VideosClickListener {
    void onItem(MediaObject2 mediaObject, int position);

    void onItemHover(MediaObject2 mediaObject, int position);
}
