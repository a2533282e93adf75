package com.brarazo.ui.interfaces;

import com.brarazo.data.model.MediaObject;

/**
 * Home video/GIF tile click and focus.
 */
public interface VideosClickListener {
    void onItem(MediaObject mediaObject, int position);

    void onItemHover(MediaObject mediaObject, int position);
}
