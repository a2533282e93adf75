/*
 * Shows the customer's order history as a paged vertical list. onCreate binds the views, then
 * attaches the adapter to the shared items list and adds an endless-scroll listener. If the
 * network is available, it fetches the first page. Each request sends the current start offset,
 * runs on a new thread and delivers its result on the main thread. There the page is appended to
 * items (or replaces them on a refresh), start moves to the list size and the empty view is
 * toggled.
 */
package com.brarazo.ui.activities.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Order;
import com.brarazo.data.model.OrderInfo;
import com.brarazo.tools.Tools;
import com.brarazo.ui.adapters.EndlessRecyclerOnScrollListener;
import com.brarazo.ui.adapters.order.OrderHistoryAdapter;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_orders_list)
public class OrderListActivity extends AppActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.empty_tv)
    View empty_tv;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    /**
     * The adapter holds this same list, so changes made here appear after notifyDataSetChanged.
     */
    ArrayList<Order> items = new ArrayList<>();
    OrderHistoryAdapter adapter;
    // Offset of the next page to request
    int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initialization, because the bound view fields are not yet set.
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        setupRecyclerView();

        // Uses the layout manager set just above, so setupRecyclerView must come first. Scroll
        // loads pass false so new pages append.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                getOrders(false);
            }
        });

        // When offline no request is made, so the list stays empty.
        if (!Tools.isNetworkAvailable(getApplicationContext()))
            showConnectionStatus(false, coordinatorLayout, this);
        else {
            getOrders(true);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderHistoryAdapter(items, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True means the list is empty: the empty view shows and the list is hidden.
     */
    private void setListView(boolean visible) {
        if (visible) {
            empty_tv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.GONE);
        }
        recyclerView.requestFocus();
    }

    private void getOrders(boolean refresh) {
        showProgress(true);
        WebService.getInstance().getRouter()
                .getOrders(settings.getCustomerTokenBearer(), currency, language, start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the progress bar is hidden, so items and start are unchanged and
                        // the next scroll load asks for the same offset again.
                        showProgress(false);
                    }

                    @Override
                    public void onNext(OrderInfo orderInfo) {
                        showProgress(false);
                        if (refresh)
                            items.clear();
                        items.addAll(orderInfo.getData());
                        adapter.notifyDataSetChanged();
                        // The next offset is the count held: after two pages of 10, start is 20.
                        start = items.size();
                        setListView(items.size() < 1);

                    }
                });

    }

    public void showProgress(boolean show) {
        // INVISIBLE rather than GONE keeps the indicator's layout space.
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
