/*
 * Lets the user pick one photo or video album and returns it to the activity that launched it
 * through start. Each onStart, and each pull-to-refresh, cancels any running AlbumLoader and
 * starts a new one with this activity as its callback. onResult then fills the adapter and picks
 * between the list and the empty text. onStop cancels the loader, and a click on an album ends the
 * activity with that album as the result.
 */
package com.t440.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.task.AlbumLoader;
import com.t440.gallery.widget.AlbumSelectorAdapter;

import java.util.List;

public class AlbumSelectorActivity extends ToolbarActivity implements ResultCallback<List<AlbumDetail>>, ItemClickListener<AlbumDetail> {
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.tv_empty)
  TextView tvEmpty;
  @BindView(R.id.swiperefresh)
  SwipeRefreshLayout swipeRefreshLayout;

  private AlbumSelectorAdapter adapter;
  private boolean isVideoAlbum;
  /**
   * The running AlbumLoader, kept so a new load or onStop can cancel it; null whenever no load is
   * outstanding.
   */
  private AsyncTask loadTask;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_album_selector);

    isVideoAlbum = getIntent().getBooleanExtra("is_video_album", false);

    // init the recycler view
    adapter = new AlbumSelectorAdapter(isVideoAlbum);
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadAlbums();
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();

    //load albums data
    loadAlbums();
  }

  /**
   * Receives the loaded albums; the list must accept add, because an extra item from
   * AlbumDetail.createExtraItem is appended before the adapter gets it.
   */
  public void onResult(List<AlbumDetail> albums) {
    // clear task
    loadTask = null;

    // init adapter
    albums.add(AlbumDetail.createExtraItem());
    adapter.setAlbums(albums);
    swipeRefreshLayout.setRefreshing(false);
    refreshEmptyState();
  }

  @Override
  protected void onStop() {

    // Cancelling here means a load started in onStart does not outlive the visible period, and the
    // next onStart begins a fresh one.
    cancelLoading();

    super.onStop();
  }

  @Override
  public void onItemClick(View view, AlbumDetail album) {
    // The chosen album goes back under "extra_album" with RESULT_OK, so the caller reads it in
    // onActivityResult.
    setResult(RESULT_OK, new Intent()
        .putExtra("extra_album", album));
    finish();
  }

  // refresh the recycler view and empty view depends on if adapter empty
  private void refreshEmptyState() {
    if (adapter.isEmpty()) {
      tvEmpty.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      tvEmpty.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }
  }

  private void loadAlbums() {

    // Cancelling first keeps at most one loader outstanding, for example when a pull-to-refresh
    // arrives while the onStart load is still running.
    cancelLoading();

    swipeRefreshLayout.setRefreshing(true);
    // Both views stay hidden while loading; refreshEmptyState in onResult decides which one
    // reappears.
    tvEmpty.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
    loadTask = new AlbumLoader(isVideoAlbum, this).execute();
  }

  private void cancelLoading() {
    if (loadTask != null) {
      if (!loadTask.isCancelled()) {
        loadTask.cancel(true);
      }
      loadTask = null;
    }
  }

  public static void start(Activity activity, boolean isVideoAlbum) {
    Intent intent = new Intent(activity, AlbumSelectorActivity.class);
    intent.putExtra("is_video_album", isVideoAlbum);
    activity.startActivityForResult(intent, MediaSlideshowActivity.REQUEST_CODE_SELECT_ALBUM);
  }

}
