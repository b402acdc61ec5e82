/*
 * Paged loader for the notification list, held in a static field that each newInstance call
 * replaces. The constructor resets the query to record 0 and installs a scroll listener. When the
 * user scrolls down near the end, that listener moves firstRecord forward by pageSize and calls
 * load(). load() runs an AsyncDataDBFetcher, and its callback either replaces the adapter contents
 * (first page) or appends the cards. isLoading blocks overlapping requests, and isEndOfDataset
 * stops paging once a short page arrives.
 */
package com.alroto.android.nhistory2.async;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.pojo.CustomData;
import com.alroto.android.nhistory2.widgets.CustomSwipeToRefresh;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class AsyncDataLoader {

    private static final String LOGTAG = "AsyncDataLoader";
    private MaterialListView mlv;
    private MaterialListAdapter mAdapter;
    private CustomData customData;
    private boolean trashFlag;
    private boolean isEndOfDataset = false;
    private boolean isLoading =false;
    /**
     * This holds the loader created by the last newInstance call; getInstance returns null before
     * the first call.
     */
    private static AsyncDataLoader instance;

    public static AsyncDataLoader newInstance(Activity activity, MaterialListView mlv, CustomData customData,
                                              boolean trashFlag, CustomSwipeToRefresh swipeToRefresh,
                                              AVLoadingIndicatorView avi) {
        instance = new AsyncDataLoader(activity, mlv, customData, trashFlag, swipeToRefresh, avi);
        return instance;
    }

    public static AsyncDataLoader getInstance() {
        return instance;
    }

    private AsyncDataLoader(Activity activity, MaterialListView mlv, CustomData customData, boolean trashFlag, CustomSwipeToRefresh swipeToRefresh, AVLoadingIndicatorView avi) {
        this.mlv = mlv;
        this.mAdapter = mlv.getAdapter();
        this.customData = customData;
        this.trashFlag = trashFlag;
        this.swipeToRefresh = swipeToRefresh;
        this.avi = avi;
        // The loader keeps its own layout manager on the list, so the scroll arithmetic below
        // reads the same manager the list uses.
        this.mLayoutManager = new LinearLayoutManager(activity);
        this.mlv.setLayoutManager(mLayoutManager);

        //Initialization
        this.customData.setFirstRecord(0);

        setupPagination();
    }

    private LinearLayoutManager mLayoutManager;

    private void setupPagination() {

        // The list is reused by every new loader, so the previous loader's listener goes first.
        mlv.clearOnScrollListeners();
        mlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once set, isEndOfDataset stays true for this instance; only a new loader from
                // newInstance resumes paging.
                if(isEndOfDataset){
                    MyLog.d(LOGTAG,"End of dataset !");
                    return;
                }

                if (dy > 0) { //check for scroll down
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // Example: with 10 rows visible from position 20 and 50 loaded,
                        // 10+20+25=55 is at least 50, so the next page is requested. With 100
                        // loaded, nothing happens yet.
                        if ((visibleItemCount + pastVisibleItems + 25) >= totalItemCount) {
                            customData.setFirstRecord(customData.getFirstRecord().intValue()+customData.getPageSize());
                            load();
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });
    }

    private CustomSwipeToRefresh swipeToRefresh;
    private AVLoadingIndicatorView avi;

    /**
     * This only logs how many loaded items lie below the visible window; it changes no state.
     */
    public void checkItemsAfterRemoval() {
        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
        MyLog.d(LOGTAG, "Items loaded after current visible: "+(totalItemCount-(visibleItemCount+pastVisibleItems)));
    }

    public void load() {

        // The bottom indicator is shown only for pages after the first.
        if (this.avi != null && customData.getFirstRecord().intValue()>0) {
            this.avi.smoothToShow();
        }

        // isLoading stays true until the callback runs, so scroll events in between do not request
        // the same page again.
        isLoading = true;
        AsyncDataDBFetcher asyncDataDBFetcher = new AsyncDataDBFetcher(customData, trashFlag, new AsyncDataDBFetcher.OnCompleteListener() {
            public void onData(List<Card> cards) {
                // A page shorter than pageSize means the data is exhausted. For example, with a
                // pageSize of 20, receiving 12 cards ends paging.
                if(cards != null && cards.size()<customData.getPageSize().intValue()){
                    isEndOfDataset = true;
                }
                if (cards != null && cards.size()>0) {
                    // Record 0 marks a fresh load, so old rows are replaced rather than kept.
                    if(customData.getFirstRecord().intValue()==0) {
                        mAdapter.clearAll();
                        mAdapter.addAll(cards);
                    }else{
                        for(Card card : cards) {
                            // Later pages are appended one card at a time after the current last
                            // item.
                            mAdapter.add(mAdapter.getItemCount(),card, false);
                        }
                    }
                } else { //no result from DB
                    // An empty first page clears the list, so the list shows no stale rows. An
                    // empty later page leaves the existing rows untouched.
                    if(customData.getFirstRecord().intValue()==0) {
                        //First load resulted in 0 rows -> clear the previous items
                        mAdapter.clearAll();
                    }
                }

                //Hide swipe-to-refresh
                if (swipeToRefresh != null) {
                    swipeToRefresh.setRefreshing(false);
                }
                // isLoading is cleared only after the adapter has been updated, so the next scroll
                // measures the new item count.
                isLoading=false;
                if (avi != null && customData.getFirstRecord().intValue()>0) {
                    avi.smoothToHide();
                }
            }
        });
        asyncDataDBFetcher.execute();
    }
}
