/*
 * Feeds a fixed list of MediaObject items into a RecyclerView. Each row gets a HomeViewHolder
 * inflated from item_home_video, and every holder shares the same height and arvi Config. Binding
 * looks the item up by position and hands it to the holder, which ignores a null.
 */
package com.daldezo.sample.adapters.basic

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.daldezo.arvi.Config
import com.brarazo.R
import com.brarazo.data.model.MediaObject

class HomeRecyclerViewAdapter(
        context: Context,
        val height: Int,
        private val items: List<MediaObject>,
        private val arviConfig: Config

) : RecyclerView.Adapter<HomeViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
                parent, height,inflater.inflate(R.layout.item_home_video, parent, false), arviConfig
        )
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns null instead of throwing for a position outside 0 until itemCount. For example,
     * position 5 in a five-item list gives null.
     */
    fun getItem(position: Int): MediaObject? {
        return if (position in 0 until itemCount) {
            items[position]
        } else {
            null
        }
    }

}
