/*
 * Shows a searchable list of photo or video albums, chosen by the is_video argument, and fills it
 * from an AlbumLoader task. refresh() cancels any running load, hides both the list and the empty
 * text, and starts a new task. onResult hands the albums to the adapter, and updateEmptyState then
 * picks between the list and the empty text and decides whether the search item shows. Loads start
 * in onStart, on pull-to-refresh and on the ACTION_LOAD_MEDIA local broadcast, and onStop cancels
 * them. While search is expanded, typed text filters the adapter and the navigation-hiding scroll
 * listener is detached.
 */
package com.t440.gallery.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.t440.gallery.MainApplication;
import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.callback.ItemLongClickListener;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.callback.ScrollDirectionListener;
import com.t440.gallery.activity.MainActivity;
import com.t440.gallery.activity.MediaListActivity;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.task.AlbumLoader;
import com.t440.gallery.widget.AlbumAdapter;

import java.util.List;

public class MediaAlbumFragment extends BaseFragment implements ResultCallback<List<AlbumDetail>>,
        ItemClickListener<AlbumDetail>, ItemLongClickListener<AlbumDetail> {

    /**
     * When false, the next onStart skips its reload and sets this back to true, so one
     * setAutoRefresh(false) suppresses exactly one reload.
     */
    private boolean autoRefresh = true;
    private AlbumAdapter adapter;
    /**
     * The running AlbumLoader, or null when idle; cancelLoad cancels and clears it, and onResult
     * clears it on completion.
     */
    private AsyncTask loadTask;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateEmptyState, refresh and
     * collapseSearchView each check it before use.
     */
    private MenuItem searchMenuItem;

    @BindView(R.id.swiperefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_empty) TextView tvEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Stays false when no arguments were set; it is passed on to AlbumAdapter, AlbumLoader and
     * MediaListActivity.
     */
    private boolean isVideo;

    /**
     * The flag travels in the arguments bundle rather than a constructor, so onCreate can read it
     * back when the fragment is re-created.
     */
    public static MediaAlbumFragment newInstance(boolean isVideo) {
        MediaAlbumFragment fragment = new MediaAlbumFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_video", isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            isVideo = getArguments().getBoolean("is_video");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.media_fragment, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        // The search item is hidden while the adapter is null or empty; updateEmptyState and
        // refresh change it later.
        searchMenuItem.setVisible(adapter != null && !adapter.isEmpty());

        final SearchView.OnQueryTextListener queryListener =
                new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Each keystroke filters the adapter and jumps back to the top, so the
                        // first match is visible.
                        adapter.filter(query);
                        recyclerView.scrollToPosition(0);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false lets the SearchView handle submit itself; filtering
                        // already happened in onQueryTextChange.
                        return false;
                    }
                };

        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The query listener exists only while expanded and is removed on collapse, so no
                // filter calls happen outside search.
                searchView.setOnQueryTextListener(queryListener);
                tvEmpty.setVisibility(View.GONE);
                adapter.filter(null);
                // Detaching the scroll listener keeps search-result scrolling from hiding or
                // showing MainActivity's navigation; collapse reattaches it.
                recyclerView.removeOnScrollListener(scrollListener);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);
                // The full list returns first, then updateEmptyState restores the empty text that
                // expand hid.
                adapter.resetFilter();
                updateEmptyState();
                recyclerView.addOnScrollListener(scrollListener);
                return true;
            }
        });
    }

    @Override protected void initViews() {
        // Must run after onCreate, because the adapter captures isVideo when it is built.
        adapter = new AlbumAdapter(isVideo);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refresh();
            }
        });
        // Registered here and unregistered in onDestroyView, so a broadcast triggers refresh()
        // only while the views exist.
        MainApplication.getBroadcastManager().registerReceiver(refreshReceiver,
                new IntentFilter("com.t440.gallery.ACTION_LOAD_MEDIA"));
    }

    @Override public void onDestroyView() {
        MainApplication.getBroadcastManager().unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override public void onStart() {
        super.onStart();
        // For example, after setAutoRefresh(false), the first onStart only resets the flag and the
        // second one reloads.
        if (autoRefresh) {
            refresh();
        } else {
            autoRefresh = true;
        }
    }

    @Override
    public void onResult(List<AlbumDetail> albums) {
        // Cleared first so a later cancelLoad does not try to cancel a task that has already
        // finished.
        loadTask = null;
        adapter.setAlbums(albums);
        swipeRefreshLayout.setRefreshing(false);
        updateEmptyState();
    }

    @Override public void onStop() {
        // Stops an in-flight load once the fragment is hidden; the next onStart begins a fresh one
        // unless autoRefresh is off.
        cancelLoad();
        super.onStop();
    }

    @Override public void onItemClick(View v, AlbumDetail albumDetail) {
        // The search is collapsed before MediaListActivity opens, so the list is unfiltered on
        // return.
        collapseSearchView();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAutoRefresh(false, CloudFragment.class);
        }
        MediaListActivity.start(getContext(), albumDetail, isVideo);
    }

    public void collapseSearchView() {
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override public boolean onItemLongClick(View v, AlbumDetail albumDetail) {
        // A long press acts like a click; returning true consumes it.
        onItemClick(v, albumDetail);
        return true;
    }

    private void updateEmptyState() {
        // With no albums, the list and the search item are hidden and the empty text shows;
        // otherwise the reverse.
        if (adapter.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
        }
    }

    public void refresh() {
        cancelLoad();
        // Until onResult, only the refresh spinner is visible, because the list, the empty text
        // and the search item are all hidden.
        swipeRefreshLayout.setRefreshing(true);
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
        loadTask = new AlbumLoader(isVideo, this).execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            // A task that is already cancelled is not cancelled again, but the field is still
            // cleared in both cases.
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    private ScrollDirectionListener scrollListener = new ScrollDirectionListener() {
        @Override
        public void onHide() {
            // Both callbacks do nothing unless the host is a MainActivity.
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideNavigation();
            }
        }

        @Override
        public void onShow() {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showNavigation();
            }
        }
    };

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
