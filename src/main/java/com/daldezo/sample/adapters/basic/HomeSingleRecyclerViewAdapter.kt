/*
 * Feeds a fixed list of MediaObject items into a RecyclerView. Each row gets a
 * HomeSingleViewHolder inflated from item_home_video_single, and every holder shares the same
 * height and arvi Config. Binding looks the item up by position and passes the result, possibly
 * null, to the holder.
 */
package com.daldezo.sample.adapters.basic

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.daldezo.arvi.Config
import com.brarazo.R
import com.brarazo.data.model.MediaObject

class HomeSingleRecyclerViewAdapter(
        context: Context,
        val height: Int,
        private val items: List<MediaObject>,
        private val arviConfig: Config

) : RecyclerView.Adapter<HomeSingleViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeSingleViewHolder {
        return HomeSingleViewHolder(
                parent, height,inflater.inflate(R.layout.item_home_video_single, parent, false), arviConfig
        )
    }

    override fun onBindViewHolder(holder: HomeSingleViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun getItemCount(): Int = items.size

    /**
     * A position outside 0 until itemCount yields null rather than an index exception, and
     * bindData then skips it.
     */
    fun getItem(position: Int): MediaObject? {
        return if (position in 0 until itemCount) {
            items[position]
        } else {
            null
        }
    }

}
