/*
 * Plays one MediaObject's video in a list row through the arvi base class. The base class reads a
 * looping URL and the adapter's Config, and this holder shows or hides pause_lay depending on
 * whether the item has a video. Playback state changes reach the base class first, then go to a
 * per-state hook; all of these hooks have empty bodies.
 */
package com.daldezo.sample.adapters.basic

import android.view.View
import android.view.ViewGroup

import com.daldezo.arvi.Config
import com.daldezo.arvi.widget.PlayableItemSingleViewHolder
import com.daldezo.arvi.widget.PlaybackState
import com.daldezo.sample.util.extensions.ViewExtensions
import com.brarazo.data.model.MediaObject

class HomeSingleViewHolder(
        parent: ViewGroup,
        height: Int,
        itemView: View,
        val arviConfig: Config

) : PlayableItemSingleViewHolder(parent, itemView) {

    var video: MediaObject?=null

    override fun isLooping(): Boolean = true

    /**
     * Empty until a non-null item has been bound, since video starts as null.
     */
    override fun getUrl(): String = video?.video ?: ""

    override fun getConfig(): Config = arviConfig

    override fun onStateChanged(playbackState: PlaybackState) {
        super.onStateChanged(playbackState)

        when (playbackState) {
            PlaybackState.BUFFERING -> onBufferingState()
            PlaybackState.READY -> onReadyState()
            PlaybackState.PAUSED -> onPausedState()
            PlaybackState.STOPPED -> onStoppedState()
            PlaybackState.ERROR -> onErrorState()
        }
    }

    /**
     * A null item returns early and leaves the previously bound video, and so the URL, unchanged.
     */
    fun bindData(video: MediaObject?) {
        if (video == null) {
            return
        }

        handleData(video)

        this.video = video

    }

    private fun handleData(
            video: MediaObject
    ) {
        handleInfoViews()

        // An empty video string hides pause_lay, so an image-only item shows no pause control.
        if(!(video.video).equals("")) {
            ViewExtensions.makeVisible(pause_lay)
        } else {
            ViewExtensions.makeGone(pause_lay)

        }
    }

    private fun handleInfoViews() {

    }

    private fun onBufferingState() {

    }

    private fun onReadyState() {

    }

    private fun onPausedState() {

    }

    private fun onStoppedState() {

    }

    private fun onErrorState() {

    }

}
