/*
 * Lists one album's media through a MediaAdapter, filled by AlbumMediaLoader tasks that report
 * back to onResult. loadMedia is the only place a load starts: it cancels any running task, hides
 * the list, shows the refresh spinner and keeps the new task in loadTask until onResult or
 * cancelLoad clears it, so at most one load is tracked at a time. The sort menu item depends on
 * both the menu and the first result, and whichever comes last makes it visible.
 */
package com.t440.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.task.AlbumMediaLoader;
import com.t440.gallery.task.SortOptions;
import com.t440.gallery.widget.MediaAdapter;

import java.util.List;

/**
 * The media of one album, in the sort order of SortOptions; reloads on every start and on
 * pull-to-refresh, and closes once the album is empty.
 */
public class MediaListActivity extends ToolbarActivity implements ResultCallback<List<MediaDetail>>,
        ItemClickListener<MediaDetail> {

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private AlbumDetail album;
    private boolean isVideo;
    private AsyncTask loadTask;
    private MediaAdapter adapter;
    private MenuItem sortItem;

    public static void start(Context context, AlbumDetail album, boolean isVideo) {
        Intent starter = new Intent(context, MediaListActivity.class);
        starter.putExtra("extra_album", album);
        starter.putExtra("extra_is_video", isVideo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        album = getIntent().getParcelableExtra("extra_album");
        isVideo = getIntent().getBooleanExtra("extra_is_video", false);
        setTitle(album.getName());

        adapter = new MediaAdapter();
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMedia();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadMedia();
    }

    @Override
    protected void onStop() {
        // Cancelling before super.onStop stops a background load while the activity is not
        // visible; onStart starts a fresh one.
        cancelLoad();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.media_list, menu);
        // Search is hidden on this screen; sort shows only when the adapter already has items, and
        // onResult turns it on later otherwise.
        menu.findItem(R.id.action_search).setVisible(false);
        sortItem = menu.findItem(R.id.action_sort);
        sortItem.setVisible(!adapter.isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort) {
            SortOptions.showSortDialog(this, new SortOptions.SortListener() {
                @Override
                public void onSortChanged() {
                    loadMedia();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(List<MediaDetail> list) {
        // Cleared first so a later cancelLoad does not try to cancel a task that has already
        // delivered.
        loadTask = null;
        adapter.setItems(list);
        swipeRefreshLayout.setRefreshing(false);
        // An empty result closes the screen, for example when none of the album's files are left
        // by the time onStart reloads.
        if (adapter.isEmpty()) {
            finish();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (sortItem != null) {
                sortItem.setVisible(true);
            }
        }
    }

    @Override
    public void onItemClick(View v, MediaDetail item) {
        // The slideshow gets the whole current list and the clicked item's position in it.
        MediaSlideshowActivity.startSlideshow(this, adapter.getItems(), adapter.indexOf(item), false);
    }

    private void loadMedia() {
        cancelLoad();
        swipeRefreshLayout.setRefreshing(true);
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // The loader reports back through this activity's onResult.
        loadTask = new AlbumMediaLoader(album, isVideo, this).execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                // cancel(true) may also interrupt the worker thread; the null reset lets the next
                // loadMedia start cleanly.
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }
}
