/*
 * Shows a horizontal, paged list of home videos, with playback handled by a
 * PlayableItemsRecyclerView, and a cart count badge in the toolbar. onActivityCreated sets up the
 * list and then either requests the first page or reattaches the adapter kept from an earlier
 * view. requestData fetches one page, appends it to arrayList and swaps in a fresh adapter, and
 * the scroll listener calls it again when the end of the list is reached. The paging fields page,
 * start, loadmore and lastPosition are shared by requestData, the scroll listener and refresh,
 * which resets them. Lifecycle and visibility callbacks pass pause, resume and destroy on to the
 * list, and onResume connects the cart badge to the event bus.
 */
package com.daldezo.sample.ui.basic

import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daldezo.arvi.Config
import com.daldezo.arvi.util.misc.ExoPlayerUtils
import com.daldezo.arvi.utils.recyclerview.PreCacheLinearLayoutManager
import com.daldezo.arvi.widget.PlayableItemsContainer
import com.daldezo.arvi.widget.PlayableItemsRecyclerView
import com.daldezo.sample.adapters.basic.HomeRecyclerViewAdapter
import com.daldezo.sample.ui.base.BaseFragment
import com.daldezo.sample.util.markers.CanManagePlayback
import com.google.common.eventbus.Subscribe
import com.brarazo.R
import com.brarazo.api.service.WebService
import com.brarazo.app.Cache
import com.brarazo.data.response.HomeVideosResponse
import com.brarazo.tools.BusProvider
import com.brarazo.tools.BusSubscribers
import com.brarazo.tools.Events.CartNumber
import com.brarazo.tools.Settings
import com.brarazo.tools.Tools
import com.brarazo.ui.activities.MainActivity
import com.brarazo.ui.activities.home.basic.HomeVideosListActivity
import com.brarazo.ui.components.font.DescriptionTextView
import com.brarazo.utilities.AppActivity

import io.github.sporklibrary.Spork
import io.github.sporklibrary.annotations.BindComponent

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomeVideosFragment : BaseFragment(), CanManagePlayback {
    private var autoplayMode : PlayableItemsContainer.AutoplayMode =
            PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME


    /**
     * One past the index of the last visible item, updated on every scroll state change and reset
     * to 0 by refresh.
     */
    var lastPosition = 0

    /**
     * The 1-based page sent with the next request; it advances only after a page arrives with at
     * least one item.
     */
    var page: Int=1
    /**
     * Number of items in arrayList right after a page is appended, counted before the cached
     * product is inserted at the front.
     */
    var start: Int=0
    lateinit var objects: com.brarazo.data.model.MediaObject

    /**
     * Holds every page loaded so far. It lives with the fragment instance rather than the view,
     * which is why a recreated view can reuse it without fetching again.
     */
    val arrayList = ArrayList<com.brarazo.data.model.MediaObject>()
    var isFirst: Boolean = true
    /**
     * Taken from the server's isNext flag. It is nullable, so the scroll listener compares it with
     * true.
     */
    var loadmore: Boolean? = false
    var pos: Int? = 0
    var refresh: Boolean? = false
    private lateinit var layoutManager: PreCacheLinearLayoutManager
    private lateinit var myAdapter: HomeRecyclerViewAdapter
    /**
     * The request currently in flight, or the last one made; it is null until the first request.
     */
    private var subscription: Subscription? = null
    private val busSubscribers = BusSubscribers()
    /**
     * Filled in by Spork.bind. Every use goes through a safe call, so a null value only means that
     * no product is placed at the front.
     */
    @BindComponent(Cache::class)
    var cache: Cache? = null
    private val firstVisibleItemPosition: Int
        get() = layoutManager.findFirstVisibleItemPosition()


    private val lastVisibleItemPosition: Int
        get() = layoutManager.findLastVisibleItemPosition()

    override fun getLayoutId() = R.layout.fragment_home_videos_list

    /**
     * Spork.bind also runs in onActivityCreated, so cache is bound before the first requestData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Spork.bind(this)
        return inflater.inflate(R.layout.fragment_home_videos_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Spork.bind(this)
        super.onActivityCreated(savedInstanceState)

        // Lets playback start both while the list is idle and while it is being dragged.
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).setPlaybackTriggeringStates(PlayableItemsContainer.PlaybackTriggeringState.IDLING, PlayableItemsContainer.PlaybackTriggeringState.DRAGGING)
        // Item prefetch is turned on, and up to four items are prepared ahead when the list first
        // lays out.
        layoutManager = PreCacheLinearLayoutManager(context!!).apply {
            isItemPrefetchEnabled = true

            initialPrefetchItemCount = 4
        }

        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).layoutManager = layoutManager

        requireView().findViewById<AppCompatImageView>(R.id.toolbarCart).setOnClickListener { (getActivity() as MainActivity).toolbarCart() }

        // Only the first creation fetches; when the view is recreated with items already held, the
        // adapter over them is set on the new list.
        if(arrayList!!.size==0){
            requestData()
        } else {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).adapter = myAdapter
        }

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val linearLayoutManager = requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).layoutManager!!
                val itemCount = linearLayoutManager.itemCount
                // Example: with 10 items and the item at index 9 visible, lastPosition becomes 10
                // and 9 + 1 == 10, so the next page is requested.
                lastPosition = lastVisibleItemPosition + 1

                // Load the next page once the last item is visible, unless a page is still on its way
                if (loadmore == true && itemCount == lastVisibleItemPosition + 1 && subscription?.isUnsubscribed != false) {
                    requestData()
                }

            }
        })

    }

    /**
     * The view must exist here: view!! throws if this is called before onCreateView or after
     * onDestroyView.
     */
    fun autoPlayVideos(autoPlay: Boolean) {
        if (view!!.findViewById<PlayableItemsRecyclerView>(R.id.recyclerview) != null) {
            view!!.findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).isAutoplayEnabled =
                    autoPlay
        }

    }
    fun scroll(){
        if (view!!.findViewById<PlayableItemsRecyclerView>(R.id.recyclerview) != null) {
            if(arrayList.size > 0) {
                // The jump to the start is delayed by 200 ms on a Handler, and it is skipped while
                // the list is empty.
                Handler().postDelayed({ view!!.findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).scrollToPosition(0) }, 200)
            }
        }
    }
    /**
     * Resets the paging state and clears the items before fetching page 1 again. Because loadmore
     * is false, the scroll listener cannot start a second request until the response sets it
     * again.
     */
    fun refresh(){
        page = 1
        start = 0
        refresh = true
        lastPosition = 0
        loadmore = false
        arrayList.clear()
        requestData()
    }

    /**
     * Sends the page number together with the screen density, public key, currency and language.
     * The progress indicator stays visible until onNext or onError hides it.
     */
    fun requestData() {

        requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.VISIBLE

        // Work runs on a new thread and results come back on the main thread, where view lookups
        // are allowed. The subscription is released when the view is destroyed.
        subscription = WebService.getInstance().router.getHomeVideos2(Tools.getDpi(context!!), Tools.getPublicKey(),AppActivity.currency,AppActivity.language,page)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Subscriber<HomeVideosResponse>(){

                override fun onCompleted() {
                }

                // Only the indicator is hidden here. page is left unchanged, so the next request
                // asks for the same page again.
                override fun onError(throwable: Throwable) {
                    requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.GONE
                }

                override fun onNext(homeVideosResponse: HomeVideosResponse?) {
                    requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.GONE
                    if (homeVideosResponse != null) {
                        // loadmore is updated even when the page is empty. In that case page does
                        // not advance, and nothing in the list changes.
                        loadmore = homeVideosResponse.isNext
                        if (homeVideosResponse.data != null && homeVideosResponse.data.size > 0 ) {
                            page += 1
                            arrayList.addAll(homeVideosResponse.data)
                            start = arrayList.size


                            // The screen height in pixels is passed to the adapter along with the
                            // item list and a player cache configuration.
                            val metrics = DisplayMetrics()
                            activity!!.windowManager.defaultDisplay.getMetrics(metrics)
                            val screenHeight = metrics.heightPixels
                            pos = (activity as HomeVideosListActivity).position


                            // Put the cached product at the top of the list, once: with the first
                            // page (page has just moved on to 2)
                            if(cache?.getProductObject() != null && page == 2){
                                // After refresh, page is back at 1, so the cached product is
                                // placed at the front again on the new first page.
                                cache?.let { arrayList.add(0, it.productObject) }
                            }

                            // A new adapter is built over a copy of the whole list on every page;
                            // after the first page the shown rows are kept (swapAdapter), so the
                            // list continues from where the user was.
                            myAdapter = HomeRecyclerViewAdapter(context!!,screenHeight, arrayList.toMutableList(), Config.Builder().cache(ExoPlayerUtils.getCache(context!!)).build())

                            if (requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview) != null) {
                                requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).swapAdapter(myAdapter, page == 2)

                            }

                            requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).requestFocus()

                        }

                    }

                }


            })


    }

    /**
     * startPlayback and stopPlayback are the CanManagePlayback entry points; both pass the call
     * straight on to the list.
     */
    override fun startPlayback() {
        val recyclerView = requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview)
        if (recyclerView != null) recyclerView.startPlayback()
    }

    override fun stopPlayback() {
        val recyclerView = requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview)
        if (recyclerView != null) recyclerView.stopPlayback()
    }

    override fun onResume() {

        super.onResume()
        // The list is resumed only when the fragment is marked as visible to the user. Otherwise
        // onBecameVisibleToUser resumes it later.
        if (userVisibleHint)  requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).onResume()
        // One subscriber, registered on the first resume and released with the view, so counts
        // posted while the screen is paused still arrive.
        busSubscribers.registerOnce(object : Any() {
            @Subscribe
            fun changeCartCount(event: CartNumber) {
                changeCartCounts(event)
            }
        })

        // This runs after registration, so this fragment's own subscriber is already on the bus
        // when updateIndicators posts the count.
        updateIndicators()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).onPause()
    }

    /**
     * isViewCreated guards the lookup, because visibility can change before the view exists.
     */
    override fun onBecameVisibleToUser() {
        super.onBecameVisibleToUser()
        if (isViewCreated) {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).onResume()
        }
    }

    override fun onBecameInvisibleToUser() {
        super.onBecameInvisibleToUser()
        if (isViewCreated) {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview).onPause()
        }
    }

    /**
     * The list's onDestroy is called when this fragment is recycled, not in onDestroyView.
     */
    override fun onRecycle() {
        super.onRecycle()
      requireView().findViewById<PlayableItemsRecyclerView>(R.id.recyclerview)?.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
        // After the release, the next onResume registers a new subscriber for the new view.
        busSubscribers.release()
    }

    /**
     * A count of 0 or less hides the badge with INVISIBLE, so it keeps its space in the toolbar
     * layout.
     */
    fun changeCartCounts(cartNumber: CartNumber) {
        if (cartNumber.count > 0) {
            requireView().findViewById<DescriptionTextView>(R.id.cartCount).visibility = View.VISIBLE;
            requireView().findViewById<DescriptionTextView>(R.id.cartCount).text = cartNumber.count.toString() + ""
        } else {
            requireView().findViewById<DescriptionTextView>(R.id.cartCount).visibility = View.INVISIBLE;
        }
    }
    /**
     * Reads the stored cart count, sets the badge directly and posts the same count on the bus.
     * The post happens even when the count is 0, so other subscribers can clear their badges too.
     */
    fun updateIndicators() {
        if (Settings.getCartCount(getActivity()) > 0) {
            BusProvider.getInstance().post(CartNumber(Settings.getCartCount(getActivity())))
            requireView().findViewById<DescriptionTextView>(R.id.cartCount).visibility = View.VISIBLE
            requireView().findViewById<DescriptionTextView>(R.id.cartCount).text = Settings.getCartCount( getActivity()).toString() + ""
        } else {
            BusProvider.getInstance().post(CartNumber(0))
            requireView().findViewById<DescriptionTextView>(R.id.cartCount).visibility = View.INVISIBLE

        }
    }

}
