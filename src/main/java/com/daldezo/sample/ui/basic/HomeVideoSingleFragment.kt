/*
 * Shows a horizontal list of media items with video autoplay, built from the product object held
 * in the bound cache. onActivityCreated sets when playback may trigger and sets up the layout
 * manager, then calls requestData to rebuild the list and attach a new adapter. The
 * CanManagePlayback methods and the lifecycle and visibility callbacks all forward start, stop,
 * resume, pause and destroy to the recyclerview.
 */
package com.daldezo.sample.ui.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.daldezo.arvi.Config
import com.daldezo.arvi.util.misc.ExoPlayerUtils
import com.daldezo.arvi.utils.recyclerview.PreCacheLinearLayoutManager
import com.daldezo.arvi.widget.PlayableItemsContainer.AutoplayMode
import com.daldezo.arvi.widget.PlayableItemsContainer.PlaybackTriggeringState
import com.daldezo.sample.adapters.basic.HomeSingleRecyclerViewAdapter
import com.daldezo.sample.ui.base.BaseFragment
import com.daldezo.sample.util.markers.CanManagePlayback
import com.brarazo.R
import com.brarazo.app.Cache
import com.brarazo.data.model.MediaObject

import io.github.sporklibrary.Spork
import io.github.sporklibrary.annotations.BindComponent

import kotlinx.android.synthetic.main.fragment_home_videos_single.*

class HomeVideoSingleFragment : BaseFragment(), CanManagePlayback{
    // Replaced with a new instance on every requestData call.
    private lateinit var myAdapter: HomeSingleRecyclerViewAdapter
    lateinit var objects: MediaObject
    var start = 0

    @BindComponent(Cache::class)
    var cache : Cache ?= null

    var lastPosition  = 0

    // Reads the lateinit layoutManager, so it throws if used before onActivityCreated assigns it.
    private val firstVisibleItemPosition: Int
        get() = layoutManager.findFirstVisibleItemPosition()

    private val lastVisibleItemPosition: Int
        get() = layoutManager.findLastVisibleItemPosition()

    private lateinit var layoutManager: PreCacheLinearLayoutManager
    private var autoplayMode = AutoplayMode.ONE_AT_A_TIME
    var page: Int = 1
    val arrayList: ArrayList<MediaObject> = ArrayList()
    var isFirst = true
    var loadmore : Boolean? = false
    var pos : Int?= 0
    var refresh: Boolean? = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binds annotated components such as cache before inflation; onActivityCreated binds
        // again.
        Spork.bind(this)

        return inflater.inflate(R.layout.fragment_home_videos_single, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Spork.bind(this)
        super.onActivityCreated(savedInstanceState)

        // Playback may trigger while the list is idle or being dragged.
        recyclerview!!.setPlaybackTriggeringStates(PlaybackTriggeringState.IDLING,PlaybackTriggeringState.DRAGGING)
        autoplayMode = AutoplayMode.ONE_AT_A_TIME

        // The layout manager is attached before requestData sets the adapter; it prefetches four
        // items and scrolls horizontally.
        layoutManager = PreCacheLinearLayoutManager( context!! )
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 4
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        recyclerview!!.layoutManager = layoutManager

        requestData()

    }

    fun autoPlayVideos(autoPlay : Boolean){
        if(recyclerview!=null){
            recyclerview.isAutoplayEnabled = autoPlay
        }
    }



    fun requestData() {

        // The list is built again from the cached product object, when present, so a recreated
        // view shows it once.
        arrayList.clear()
        // Without a cached product object the list stays empty and the adapter gets an empty list.
        if (cache?.productObject != null) {
            cache?.let { arrayList.add(0, it.productObject) }

        }

        // The adapter gets a copy of arrayList, so later changes to arrayList reach it only
        // through another requestData call.
        myAdapter =
            HomeSingleRecyclerViewAdapter(
                context!!,
                100,
                arrayList.toMutableList(),
                Config.Builder().cache(
                    ExoPlayerUtils.getCache(context!!)
                ).build()
            )

        // requestData is public, so it checks for a view before attaching the adapter.
        if(recyclerview!=null){
            recyclerview!!.adapter = myAdapter
        }

    }


    override fun startPlayback() {
        if(recyclerview!=null){
            recyclerview.startPlayback()
        }

    }

    override fun stopPlayback() {
       if(recyclerview!=null){
            recyclerview.stopPlayback()
        }
    }


    override fun onResume() {
        super.onResume()
        // Resumes only when userVisibleHint is true; otherwise onBecameVisibleToUser resumes it
        // later.
        if (userVisibleHint) {
            recyclerview!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
            recyclerview!!.onPause()
    }


    override fun onBecameVisibleToUser() {
        super.onBecameVisibleToUser()
        // The recyclerview is touched only once the view exists, since visibility can change
        // before onCreateView.
        if (isViewCreated) {
            recyclerview.onResume()
        }
    }

    override fun onBecameInvisibleToUser() {
        super.onBecameInvisibleToUser()
        if (isViewCreated) {
            recyclerview.onPause()
        }
    }

    // Releases the recyclerview's playback resources through onDestroy when a view exists.
    override fun onRecycle() {
        super.onRecycle()
        if(recyclerview!=null){
            recyclerview.onDestroy()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_videos_single
    }
}
