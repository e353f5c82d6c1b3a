/*
 * Shows the private photos or videos in a list, lets the user pick items in a contextual action
 * mode, and restores or deletes the picked items. A FileListTask fills the adapter through
 * onResult; loadMedia cancels any running load first, and onStop cancels it too. Restore and
 * delete run as tasks that report back through ResultCallback, under a progress dialog the user
 * can't cancel, and delete also prunes the path map kept by PrivateStorage. The menu items, the
 * action mode and the shouldReloadOnStart flag are shared state that the lifecycle and listener
 * methods read and reset. The activity closes itself once its list becomes empty.
 */
package com.t440.gallery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nvp.safaccess.AccessCallback;
import com.nvp.safaccess.SafAccess;
import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.callback.ItemLongClickListener;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.task.FileListTask;
import com.t440.gallery.task.MediaDeleteTask;
import com.t440.gallery.task.MediaRestoreTask;
import com.t440.gallery.task.PrivateStorage;
import com.t440.gallery.task.SortOptions;
import com.t440.gallery.task.ToastHelper;
import com.t440.gallery.widget.MediaAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PrivateMediaListActivity extends ToolbarActivity implements ResultCallback<List<MediaDetail>>,
        ItemClickListener<MediaDetail>, ItemLongClickListener<MediaDetail> {

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Read from the launch intent; chooses the title and is passed to FileListTask to pick what
     * gets listed.
     */
    private boolean isVideo;
    /**
     * Created with the looper of the thread that builds the activity, and handed to the restore
     * and delete tasks.
     */
    private Handler handler = new Handler();
    /**
     * The pending load, or null when none; onResult and cancelLoad clear it, so cancelLoad only
     * acts on a load that hasn't reported yet.
     */
    private AsyncTask loadTask;
    private ProgressDialog progressDialog;

    private MenuItem sortItem;
    /**
     * Null until onCreateOptionsMenu runs, which is why collapseSearch and refreshEmptyState check
     * it first.
     */
    private MenuItem searchItem;
    /**
     * Set only while the action mode exists so updateActionModeTitle can relabel it; cleared in
     * onDestroyActionMode.
     */
    private MenuItem selectAllItem;

    /**
     * Non-null exactly while the selection action mode is open; item clicks use it to choose
     * between opening the slideshow and toggling selection.
     */
    private ActionMode actionMode;
    private MediaAdapter adapter;
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Selection mode is switched on here, before the long click that started the mode
            // toggles its first item.
            adapter.setSelectionMode(true);
            mode.getMenuInflater().inflate(R.menu.private_fragment_action_mode, menu);
            selectAllItem = menu.findItem(R.id.action_select_all);
            selectAllItem.setTitle(adapter.isAllSelected() ? R.string.deselect_all : R.string.select_all);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            try {
                // Only a menu whose runtime class is named MenuBuilder gets
                // setOptionalIconsVisible(true) by reflection; any failure is printed and ignored,
                // and the mode still reports true.
                if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_unlock:
                    if (!adapter.getSelectedItems().isEmpty()) {
                        // The saved map is keyed by media path; the value looked up for each
                        // selected item becomes one of the paths passed to SafAccess.requestAccess.
                        final LinkedHashMap<String, String> fileMap = PrivateStorage.loadFileMap();
                        ArrayList<String> originalPaths = new ArrayList<>();
                        for (MediaDetail media : adapter.getSelectedItems()) {
                            originalPaths.add(fileMap.get(media.getPath()));
                        }
                        SafAccess.requestAccess(PrivateMediaListActivity.this, new AccessCallback() {
                            @Override
                            public void onAccept() {
                                // Clears the flag so the next onStart skips one reload and re-arms
                                // the flag instead.
                                shouldReloadOnStart = false;
                            }

                            @Override
                            public void onComplete() {
                                showProgress();
                                // An empty result counts as failure and leaves the action mode
                                // open with its selection; otherwise the mode closes and the whole
                                // list is reloaded.
                                new MediaRestoreTask(new ResultCallback<List<String>>() {
                                    @Override
                                    public void onResult(List<String> result) {
                                        hideProgress();
                                        if (result.isEmpty()) {
                                            ToastHelper.showToast(R.string.failed);
                                        } else {
                                            mode.finish();
                                            ToastHelper.showToast(R.string.done);
                                            loadMedia();
                                        }
                                    }
                                }, handler).start(adapter.getSelectedItems());
                            }
                        }, originalPaths.toArray(new String[originalPaths.size()]));
                    }
                    return true;

                case R.id.action_delete:
                    if (!adapter.getSelectedItems().isEmpty()) {
                        new AlertDialog.Builder(PrivateMediaListActivity.this)
                                .setTitle(R.string.confirm)
                                .setMessage(R.string.msg_confirm_delete)
                                .setPositiveButton(R.string.yes, (dialog, which) -> {
                                    showProgress();
                                    // Deleted paths are dropped from the saved map and from the
                                    // adapter, while items missing from the result stay listed.
                                    // The mode closes and the done toast shows even when nothing
                                    // was deleted.
                                    new MediaDeleteTask(new ResultCallback<List<MediaDetail>>() {
                                        @Override
                                        public void onResult(List<MediaDetail> result) {
                                            hideProgress();
                                            if (!result.isEmpty()) {
                                                LinkedHashMap<String, String> fileMap = PrivateStorage.loadFileMap();
                                                for (MediaDetail media : result) {
                                                    fileMap.remove(media.getPath());
                                                }
                                                PrivateStorage.saveFileMap(fileMap);
                                                adapter.removeItems(result);
                                                // Closes the activity if this delete emptied the
                                                // list.
                                                refreshEmptyState();
                                            }
                                            mode.finish();
                                            ToastHelper.showToast(R.string.done);
                                            showInterstitial(null);
                                        }
                                    }, handler).start(adapter.getSelectedItems());
                                })
                                .setNegativeButton(R.string.no, null)
                                .show()
                                .getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
                    }
                    return true;

                case R.id.action_select_all:
                    adapter.toggleSelectAll();
                    updateActionModeTitle();
                    return true;

                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing these makes updateActionModeTitle a no-op until a new mode starts; then
            // selection mode ends and every selection is cleared.
            actionMode = null;
            selectAllItem = null;
            adapter.setSelectionMode(false);
            adapter.selectAll(false);
        }
    };
    /**
     * Lets one onStart pass without reloading; onAccept sets it false and onStart sets it back to
     * true.
     */
    private boolean shouldReloadOnStart = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        // The key must match the one launch writes; a missing extra means photos.
        isVideo = getIntent().getBooleanExtra("extra_is_video", false);
        setTitle(isVideo ? R.string.bn_videos : R.string.bn_photos);

        adapter = new MediaAdapter();
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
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
        // Reloads on every start except the one right after onAccept: a false flag skips the
        // reload and is reset to true, so the following start reloads again.
        if (shouldReloadOnStart) {
            loadMedia();
        } else {
            shouldReloadOnStart = true;
        }
    }

    @Override
    protected void onStop() {
        // Cancels a pending load when the activity stops; onStart starts a new one unless the flag
        // says to skip.
        cancelLoad();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.media_list, menu);
        sortItem = menu.findItem(R.id.action_sort);
        // Sort and search start hidden when nothing is loaded; refreshEmptyState later re-shows
        // them.
        sortItem.setVisible(adapter != null && !adapter.isEmpty());
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(adapter != null && !adapter.isEmpty());
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                // Jumps to the first row because the filtered list may be shorter than the old
                // scroll position.
                recyclerView.scrollToPosition(0);
                return true;
            }
        };
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                sortItem.setVisible(false);
                // The query listener is attached only while search is expanded, so text changes at
                // other times never filter.
                searchView.setOnQueryTextListener(queryListener);
                tvEmpty.setVisibility(View.GONE);
                adapter.filter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing detaches the listener, restores the unfiltered items and rechecks the
                // empty state.
                searchView.setOnQueryTextListener(null);
                adapter.resetFilter();
                refreshEmptyState();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                SortOptions.showSortDialog(this, new SortOptions.SortListener() {
                    @Override
                    public void onSortChanged() {
                        // A new sort order is applied by reloading from the task rather than by
                        // reordering the adapter.
                        loadMedia();
                    }
                });
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResult(List<MediaDetail> list) {
        // Marks the load as finished first, so a later cancelLoad leaves this task alone.
        loadTask = null;
        adapter.setItems(list);
        swipeRefreshLayout.setRefreshing(false);
        refreshEmptyState();
    }

    @Override
    public void onItemClick(View v, MediaDetail item) {
        if (actionMode == null) {
            // Collapsing first runs the collapse listener's resetFilter, so the list and index
            // handed to the slideshow come from the unfiltered items.
            collapseSearch();
            MediaSlideshowActivity.startSlideshow(this, adapter.getItems(), adapter.indexOf(item), true);
        } else {
            toggleSelection(item);
        }
    }

    public void collapseSearch() {
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
    }

    @Override
    public boolean onItemLongClick(View v, MediaDetail item) {
        // The first long click opens the action mode; later long clicks only toggle. Returning
        // true consumes the click.
        if (actionMode == null) {
            // Start the CAB using the ActionMode.Callback defined above
            actionMode = startSupportActionMode(actionModeCallback);
        }
        toggleSelection(item);
        return true;
    }

    private void toggleSelection(MediaDetail item) {
        adapter.toggleSelection(item);
        updateActionModeTitle();
    }

    private void updateActionModeTitle() {
        if (actionMode != null) {
            // The title is the selected count as text; for example, three selected items give "3".
            actionMode.setTitle(String.valueOf(adapter.getSelectedItems().size()));
        }
        if (selectAllItem != null) {
            selectAllItem.setTitle(adapter.isAllSelected() ? R.string.deselect_all : R.string.select_all);
        }
    }

    private void refreshEmptyState() {
        // An empty list closes the activity instead of showing an empty view.
        if (adapter.isEmpty()) {
            finish();
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (searchItem != null) {
                searchItem.setVisible(true);
                sortItem.setVisible(true);
            }
        }
    }

    private void loadMedia() {
        cancelLoad();
        // Both views stay hidden while the refresh spinner shows; onResult and refreshEmptyState
        // show the list again.
        swipeRefreshLayout.setRefreshing(true);
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // This activity is the callback, so the task's list arrives in onResult.
        loadTask = new FileListTask(isVideo, this).execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            // Does nothing without a load; a task that is already cancelled is not cancelled
            // twice.
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    private void showProgress() {
        // The dialog is built once and reused, and the user can't cancel it, so it stays up until
        // hideProgress runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
        }
        // The isShowing check keeps a repeated call from showing the dialog a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Starts the list for photos or videos; the extra written here is read back in onCreate.
     */
    public static void launch(Context context, boolean isVideo) {
        Intent starter = new Intent(context, PrivateMediaListActivity.class);
        starter.putExtra("extra_is_video", isVideo);
        context.startActivity(starter);
    }
}
