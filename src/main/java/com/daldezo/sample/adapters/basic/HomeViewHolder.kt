/*
 * Shows one MediaObject as a playable video, a Picasso-loaded image or nothing, and turns a tap on
 * its header into navigation. The views are looked up once at construction. On each bind, the code
 * sets visibility from which of image and video are non-empty, fills the title and attaches a
 * header click listener that captures that item. Playback is driven by the arvi base class through
 * getUrl, isLooping and getConfig, and state changes are forwarded to per-state hooks with empty
 * bodies.
 */
package com.daldezo.sample.adapters.basic

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.daldezo.arvi.Config
import com.daldezo.arvi.widget.PlayableItemViewHolder
import com.daldezo.arvi.widget.PlaybackState
import com.daldezo.sample.ui.widget.AdvancedFrameLayout
import com.daldezo.sample.util.extensions.ViewExtensions
import com.brarazo.data.model.Brand
import com.brarazo.data.model.Category
import com.brarazo.data.model.MediaObject
import com.brarazo.tools.Tools
import com.brarazo.ui.activities.brand.BrandProductsGridActivity
import com.brarazo.ui.activities.category.CategoryProductsGridActivity
import com.brarazo.ui.activities.product.ProductDetailsActivity
import com.squareup.picasso.Picasso

class HomeViewHolder(
        parent: ViewGroup,
        val height: Int,
        itemView: View,
        val arviConfig: Config

) : PlayableItemViewHolder(parent, itemView) {

    /**
     * Assigned only after handleData finishes. getUrl reads it, so the URL stays empty until the
     * first non-null bind.
     */
    var video: MediaObject?=null


    val image: ImageView = itemView.findViewById(com.brarazo.R.id.image)
    val viewMore: LinearLayout = itemView.findViewById(com.brarazo.R.id.viewMore)

    val videoContentWrapperFl: AdvancedFrameLayout = itemView.findViewById(com.brarazo.R.id.videoContentWrapperFl)

    val viewMore_lay: CardView = itemView.findViewById(com.brarazo.R.id.viewMore_lay)
    val header_lay: RelativeLayout = itemView.findViewById(com.brarazo.R.id.header_lay)

    override fun isLooping(): Boolean = true

    override fun getUrl(): String = video?.video ?: ""

    override fun getConfig(): Config = arviConfig

    /**
     * The base class sees the state before the local hooks run.
     */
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
     * Null input returns early, keeping the previous item's listener, visibility and title.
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

        // Opens the brand, category or product screen the item points to
        header_lay.setOnClickListener {

            // A type_id of 0 opens nothing. Any other id is sent as a string extra to the screen
            // chosen by type, and a type other than manufacturer, category or product also does
            // nothing.
            when (video.type_id) {
                  0 -> {

                }else -> {
                      when (video.type) {
                          "manufacturer" -> {
                              // The intent starts from the row's own context. The id and name
                              // travel as strings under brand_id and brand_name.
                              val intent = Intent(viewMore.context, BrandProductsGridActivity::class.java)
                              var brand = Brand()
                              brand.id = video.type_id!!
                              intent.putExtra("brand_id",video.type_id.toString())
                              intent.putExtra("brand_name",video.name.toString())
                              viewMore.context.startActivity(intent)
                          }
                          "category" -> {
                              val intent = Intent(viewMore.context, CategoryProductsGridActivity::class.java)
                              var category = Category()
                              category.category_id = video.type_id!!
                              intent.putExtra("category_id",video.type_id.toString())
                              intent.putExtra("category_name",video.name.toString())
                              viewMore.context.startActivity(intent)
                          }
                          "product" -> {
                              // Products pass only the id, under product_id, with no name extra.
                              val intent = Intent(viewMore.context, ProductDetailsActivity::class.java)
                              intent.putExtra("product_id",video.type_id.toString())
                              viewMore.context.startActivity(intent)
                          }
                      }
                }
            }

        }

        // When both strings are empty, the whole media area and viewMore_lay are hidden. Otherwise
        // the wrapper and viewMore_lay are shown, and the next two checks choose between image and
        // video.
        if((video.image).equals("") && (video.video).equals("")) {
            ViewExtensions.makeGone(image)
            ViewExtensions.makeGone(videoContentWrapperFl)
            ViewExtensions.makeGone(viewMore_lay)

        } else {
            ViewExtensions.makeVisible(videoContentWrapperFl)
            ViewExtensions.makeVisible(viewMore_lay)
        }

        // The image shows only when there is an image and no video. For example, an item with both
        // set hides the image and leaves the frame to the video.
        if(!(video.image).equals("") && ((video.video).equals(""))) {
            ViewExtensions.makeVisible(image)
            // The same place_holder_video drawable is shown while loading and on load failure.
            Picasso.with(image.context)
                    .load(video.image)
                    .placeholder(com.brarazo.R.drawable.place_holder_video)
                    .error(com.brarazo.R.drawable.place_holder_video)
                    .into(image)
        } else {
            ViewExtensions.makeGone(image)

        }

        // pause_lay appears only for items with a non-empty video string.
        if(!(video.video).equals("")) {
            ViewExtensions.makeVisible(pause_lay)
        } else {
            ViewExtensions.makeGone(pause_lay)

        }

        titleTv.text = Tools.handlePlainText(video.text)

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
