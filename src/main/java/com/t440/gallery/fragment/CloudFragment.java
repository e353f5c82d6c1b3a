/*
 * Shows the signed-in account's Google Photos library in a grid, handles sign-in through the
 * Android AccountManager, and downloads selected items into the public Downloads folder. loadMedia
 * fetches the first page of 100 items with a stored OAuth token. The scroll listener then appends
 * further pages while the last response carries a nextPageToken, and a 401 response signs out back
 * to the connect prompt. Only one list request is tracked in mediaCall at a time, and each
 * callback drops responses that no longer match it. Long-clicking starts an action mode for
 * multi-selection, whose download action feeds downloadItems; it reports progress in a dialog and
 * asks the media scanner to index the finished files.
 */
package com.t440.gallery.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.downloader.Progress;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.callback.ItemLongClickListener;
import com.t440.gallery.activity.GooglePhotoSlideshowActivity;
import com.t440.gallery.activity.MainActivity;
import com.t440.gallery.task.ToastHelper;
import com.t440.gallery.googlephotosapi.GooglePhotosApi;
import com.t440.gallery.googlephotosapi.model.MediaItem;
import com.t440.gallery.googlephotosapi.model.MediaItemsResponse;
import com.t440.gallery.widget.MediaItemAdapter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudFragment extends BaseFragment implements ItemClickListener<MediaItem>, ItemLongClickListener<MediaItem> {

    /**
     * Assigned by CloudFragment_ViewBinding from the inflated layout and cleared again by its
     * unbind.
     */
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_connect_cloud)
    TextView tvConnectCloud;
    @BindView(R.id.btn_connect_cloud)
    Button btnConnectCloud;

    /**
     * Host activity, cast in onAttach. It serves as the dialog and scanner context, starts the
     * action mode and refreshes the gallery after downloads.
     */
    private MainActivity activity;

    /**
     * Most recent page received. Its nextPageToken decides whether scrolling to the end requests
     * another page; a null response or an empty token means there are no more pages.
     */
    private MediaItemsResponse mediaResponse;

    /**
     * Account whose token is in use. loadMedia and requestAuthToken set it, and signOut clears it.
     */
    private Account account;
    private MenuItem signOutItem;
    private MenuItem searchItem;

    private MediaItemAdapter adapter;
    /**
     * The single list request in flight, or null. Every callback compares its own call against
     * this field, so the result of a cancelled or replaced request is dropped.
     */
    private Call<MediaItemsResponse> mediaCall;

    /**
     * True while a page request is outstanding, so the scroll listener does not enqueue a second
     * request for the same end of the list.
     */
    private boolean loadingMore;

    /**
     * Drives multi-selection. Creating the mode turns on the adapter's selection mode, and
     * destroying it clears actionMode, selectAllItem and every selection.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            adapter.setSelectionMode(true);
            mode.getMenuInflater().inflate(R.menu.picasa_photos_action_mode, menu);
            selectAllItem = menu.findItem(R.id.action_select_all);
            // The label offers the opposite of the current state, e.g. Deselect all when every
            // item is already selected.
            selectAllItem.setTitle(adapter.isAllSelected() ? R.string.deselect_all : R.string.select_all);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Makes the menu show item icons through the hidden MenuBuilder method
            try {
                if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_download:
                    // With nothing selected the click is consumed but nothing happens, and the
                    // mode stays open.
                    if (!adapter.getSelectedItems().isEmpty()) {
                        downloadItems(adapter.getSelectedItems());
                        // Closing the mode after the downloads are started ends selection through
                        // onDestroyActionMode.
                        mode.finish();
                    }
                    return true;
                case R.id.action_select_all:
                    adapter.toggleSelectAll();
                    updateActionModeTitle();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing actionMode lets the next long click start a fresh mode, and makes plain
            // clicks open the slideshow again.
            actionMode = null;
            selectAllItem = null;
            adapter.setSelectionMode(false);
            adapter.selectAll(false);
        }
    };

    @Nullable
    private ActionMode actionMode;
    private MenuItem selectAllItem;

    /**
     * Moves work from media scanner callbacks back onto the fragment's thread before the dialog
     * and activity are touched.
     */
    private Handler handler = new Handler();
    /**
     * Counts scan completions for a multi-item batch, and is reset to zero once it reaches the
     * batch size.
     */
    private int downloadedCount;

    /**
     * Downloads the items into the Downloads folder behind a progress dialog that only its Cancel
     * button can close. One item shows a byte-based percentage. Several items run in parallel and
     * move the bar by one for each finished or failed file. paths collects the target paths in the
     * multi-item case, so the scanner can index them at the end or on cancel; for a single item it
     * stays empty.
     */
    private void downloadItems(final List<MediaItem> items) {

        final List<String> paths = new ArrayList<>();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.downloading);
        progressDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling stops every running download and still asks the scanner to index the
                // listed paths of the batch.
                PRDownloader.cancelAll();
                ToastHelper.showToast(R.string.msg_cancel_download);
                MediaScannerConnection.scanFile(activity, paths.toArray(new String[paths.size()]), null, null);
            }
        });

        // With one item the dialog keeps its default maximum of 100, which matches the percentage
        // computed in onProgress.
        if (items.size() > 1) {
            progressDialog.setMax(items.size());
        }
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        if (items.size() == 1) {
            final MediaItem item = items.get(0);
            // getDownloadFile picks a name not yet on disk, e.g. photo0.jpg when photo.jpg already
            // exists.
            final File file = getDownloadFile(item.filename);
            PRDownloader.download(item.getDownloadUrl(), file.getParent(), file.getName())
                    .build()
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            if (progressDialog.isShowing()) {
                                // Percentage of bytes received, e.g. 512 of 2048 bytes gives 25.
                                // The isShowing check skips updates once the dialog is gone.
                                progressDialog.setProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
                            }

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The finished message waits until the scanner has indexed the file,
                            // then returns to the fragment's thread through handler.
                            MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            ToastHelper.showToast(R.string.msg_download_finished);
                                            activity.refreshGallery();
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onError(Error error) {
                            // dismiss, unlike cancel, does not run the cancel listener, so no
                            // cancelAll or cancellation toast follows a single-item error.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastHelper.showToast(error.isConnectionError() ? R.string.msg_connection_errors
                                    : error.isServerError() ? R.string.msg_server_error : R.string.msg_error_occurred);
                        }
                    });
        } else {
            for (final MediaItem item : items) {
                // All names in a batch are chosen before any download writes to disk, so
                // getDownloadFile alone could give two items the same name. uniqueFile also checks
                // the paths already chosen in this batch.
                File file = uniqueFile(paths, getDownloadFile(item.filename).getPath());
                paths.add(file.getPath());
                PRDownloader.download(item.getDownloadUrl(), file.getParent(), file.getName()).build().start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Progress counts finished files. When the count reaches the item count,
                        // one scan covers all batch paths.
                        progressDialog.setProgress(progressDialog.getProgress() + 1);
                        if (progressDialog.getProgress() == progressDialog.getMax()) {
                            MediaScannerConnection.scanFile(activity, paths.toArray(new String[paths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    // The scanner reports once per path, so the batch counts as
                                    // done only after every path has been reported.
                                    downloadedCount++;
                                    if (downloadedCount == paths.size()) {
                                        downloadedCount = 0;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                ToastHelper.showToast(R.string.msg_download_finished);
                                                activity.refreshGallery();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        // A failure also moves the count on. If it is the last event, the dialog
                        // is cancelled, which runs the cancel listener and scans the listed paths.
                        progressDialog.setProgress(progressDialog.getProgress() + 1);
                        if (progressDialog.getProgress() == progressDialog.getMax() && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        ToastHelper.showToast(error.isConnectionError() ? R.string.msg_connection_errors
                                : error.isServerError() ? R.string.msg_server_error : R.string.msg_error_occurred);
                    }
                });
            }
        }
    }

    /**
     * Returns a path not already in paths by appending counters before the extension. The counters
     * accumulate, so a taken a.jpg becomes a0.jpg, then a01.jpg, then a012.jpg. Any exception
     * falls back to the unchanged path.
     */
    private File uniqueFile(List<String> paths, String path) {
        try {
            // A dot counts as an extension only after the last slash, so /dir.x/file keeps the
            // whole name as base and gets an empty extension.
            int dot = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
            StringBuilder fileOnlyName = new StringBuilder(path.substring(0, dot));
            String fileFormat = path.substring(dot);
            int n = 0;
            while (containsPath(paths, fileOnlyName + fileFormat)) {
                fileOnlyName.append(n++);
            }
            return new File(fileOnlyName + fileFormat);
        } catch (Exception e) {
            return new File(path);
        }
    }

    /**
     * Exact string equality; no case folding or path normalisation is done.
     */
    private boolean containsPath(List<String> paths, String path) {
        for (String p : paths) {
            if (path.equals(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a path in the public Downloads directory from the last path segment of fileName. It
     * appends counters before the extension until no file exists there; as in uniqueFile they
     * accumulate, e.g. img.png, img0.png, img01.png. Any exception falls back to a File built from
     * fileName as given.
     */
    public static File getDownloadFile(String fileName) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        try {
            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
            // Without a dot the whole name is the base and the extension is empty.
            int dot = name.lastIndexOf(".") < 0 ? name.length() : name.lastIndexOf(".");
            StringBuilder fileOnlyName = new StringBuilder(name.substring(0, dot));
            String fileFormat = name.substring(dot);
            int n = 0;
            File file = null;
            // Appends a counter to the name until no such file exists yet
            while (file == null || file.exists()) {
                file = new File(downloadDir, fileOnlyName + fileFormat);
                fileOnlyName.append(n++);
            }
            return file;
        } catch (Exception e) {
            return new File(fileName);
        }
    }

    /**
     * The title shows the number selected, e.g. 3 with three items selected.
     */
    private void updateActionModeTitle() {
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(adapter.getSelectedItems().size()));
        }
        if (selectAllItem != null) {
            selectAllItem.setTitle(adapter.isAllSelected() ? R.string.deselect_all : R.string.select_all);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a MainActivity host; any other host fails here with a ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cloud_fragment, menu);
        signOutItem = menu.findItem(R.id.action_sign_out);
        // Sign-out is offered only when there is both a stored token and a known account.
        signOutItem.setVisible(!TextUtils.isEmpty(GooglePhotosApi.getToken()) && account != null);

        searchItem = menu.findItem(R.id.action_search);
        // Search is offered only once the adapter exists and holds items.
        searchItem.setVisible(adapter != null && !adapter.isEmpty());

        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        };

        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                signOutItem.setVisible(false);
                searchView.setOnQueryTextListener(queryTextListener);
                tvEmpty.setVisibility(View.GONE);
                adapter.filter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                signOutItem.setVisible(true);
                searchView.setOnQueryTextListener(null);
                adapter.resetFilter();
                updateEmptyState();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sign_out) {
            signOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels any list request, forgets the account and clears the stored account name and token,
     * then shows the connect prompt. A later loadMedia finds no token and stays on the prompt.
     */
    private void signOut() {
        cancelPendingRequest();
        account = null;
        GooglePhotosApi.saveAccountName(null);
        GooglePhotosApi.saveToken(null);
        showConnectPrompt();
    }

    /**
     * Creates the adapter, routes clicks and long clicks to this fragment, and adds scroll paging
     * and pull-to-refresh.
     */
    @Override
    protected void initViews() {
        adapter = new MediaItemAdapter();
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With no response yet or no next-page token, no request is made and the busy flag
                // is released.
                if (mediaResponse == null || TextUtils.isEmpty(mediaResponse.nextPageToken)) {
                    loadingMore = false;
                    return;
                }
                // Expects a GridLayoutManager; any other manager fails this cast.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    loadingMore = false;
                    return;
                }

                // A page is requested only when the last item is visible and no request is
                // pending, 100 items at a time with the previous response's token.
                if (!loadingMore
                        && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    loadingMore = true;
                    mediaCall = GooglePhotosApi.getService().listMediaItems(GooglePhotosApi.getAuthHeader(),
                            100, mediaResponse.nextPageToken);
                    mediaCall.enqueue(new Callback<MediaItemsResponse>() {
                        @Override
                        public void onResponse(Call<MediaItemsResponse> call, Response<MediaItemsResponse> response) {
                            if (call != mediaCall || call.isCanceled() || activity.isFinishing()) {
                                return;
                            }
                            mediaCall = null;
                            // Replacing mediaResponse moves the token forward. A null body leaves
                            // it null, which stops further paging.
                            mediaResponse = response.body();
                            if (mediaResponse != null && mediaResponse.mediaItems != null) {
                                adapter.appendItems(mediaResponse.mediaItems);
                            }
                            loadingMore = false;
                        }

                        @Override
                        public void onFailure(Call<MediaItemsResponse> call, Throwable t) {
                            if (call != mediaCall || call.isCanceled() || activity.isFinishing()) {
                                return;
                            }
                            // A failed page keeps the old mediaResponse, so the next scroll to the
                            // end retries with the same token.
                            mediaCall = null;
                            loadingMore = false;
                        }
                    });
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page.
                loadMedia();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // autoRefresh skips one reload. It is cleared before the slideshow opens and set back
        // here, so returning from the slideshow keeps the current list.
        if (autoRefresh) {
            loadMedia();
        } else {
            autoRefresh = true;
        }
    }

    @Override
    public void onStop() {
        // Cancelling here means mediaCall no longer matches the request, so its late callback is
        // dropped.
        cancelPendingRequest();
        super.onStop();
    }

    @Override
    public void onItemClick(View view, MediaItem item) {
        // Outside selection mode a click opens the slideshow at the item's index in the adapter's
        // list; inside it, the click toggles the item's selection.
        if (actionMode == null) {
            collapseSearchView();
            // Passes false to the activity for PrivateFragment and clears this fragment's own
            // autoRefresh before the slideshow starts.
            activity.setAutoRefresh(false, PrivateFragment.class);
            autoRefresh = false;
            GooglePhotoSlideshowActivity.start(activity, adapter.getItems(), adapter.indexOf(item));
        } else {
            selectItem(item);
        }
    }

    private void selectItem(MediaItem item) {
        adapter.toggleSelection(item);
        updateActionModeTitle();
    }

    public void collapseSearchView() {
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
    }

    @Override
    public boolean onItemLongClick(View view, MediaItem item) {
        if (actionMode == null) {
            // Only the first long click starts the action mode; later ones just toggle selection.
            actionMode = activity.startSupportActionMode(actionModeCallback);
        }
        selectItem(item);
        return true;
    }

    @OnClick(R.id.btn_connect_cloud)
    void onBtnConnectCloudClicked() {
        // Without a network, the account chooser is not opened.
        if (!GooglePhotosApi.isNetworkAvailable()) {
            ToastHelper.showToast(R.string.msg_unable_to_connect);
        } else {
            // Request code 1 marks the account chooser result in onActivityResult.
            startActivityForResult(GooglePhotosApi.newAccountChooserIntent(), 1);
        }
    }

    /**
     * Asks the AccountManager for a token with the Photos Library scope. The result holds either a
     * consent intent or the token itself. The intent is started with request code 2, and its
     * result repeats this method with the stored account. The token is saved with the account name
     * before media loads. A null account is ignored.
     */
    private void requestAuthToken(final Account account) {
        if (account == null) {
            return;
        }
        this.account = account;
        GooglePhotosApi.invalidateToken();
        AccountManager.get(activity).getAuthToken(
                account,
                "oauth2:https://www.googleapis.com/auth/photoslibrary",
                null,
                activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
                        try {
                            final Bundle bundle = accountManagerFuture.getResult();
                            if (bundle.containsKey(AccountManager.KEY_INTENT)) {
                                final Intent i = bundle.getParcelable(AccountManager.KEY_INTENT);
                                if (i != null) {
                                    // Cleared because an activity started in a new task does not
                                    // deliver its result back through startActivityForResult.
                                    i.setFlags(i.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(i, 2);
                                }
                            } else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                                GooglePhotosApi.saveToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                                GooglePhotosApi.saveAccountName(bundle.getString(AccountManager.KEY_ACCOUNT_NAME));
                                loadMedia();
                            }
                        } catch (AuthenticatorException e) {
                            // An authenticator failure retries with the same account; other
                            // failures only show a toast.
                            GooglePhotosApi.invalidateToken();
                            requestAuthToken(CloudFragment.this.account);
                        } catch (Exception e) {
                            ToastHelper.showToast(R.string.msg_unable_to_connect);
                        }
                    }
                },
                null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Code 1 looks up the chosen account name and requests its token. Code 2 follows
                // the consent screen and repeats the request for the stored account.
                requestAuthToken(GooglePhotosApi.findAccount(data
                        .getStringExtra(AccountManager.KEY_ACCOUNT_NAME)));
                break;
            case 2:
                requestAuthToken(account);
                break;
        }
    }

    private void loadMedia() {
        // Reads the stored account and token; if either is missing, the connect prompt is shown
        // and no request is made.
        account = GooglePhotosApi.getAccount();
        if (TextUtils.isEmpty(GooglePhotosApi.getToken()) || account == null) {
            showConnectPrompt();
            return;
        }
        if (signOutItem != null) {
            signOutItem.setVisible(true);
        }

        // Any earlier list request is cancelled, so its late callback fails the mediaCall check.
        cancelPendingRequest();
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        tvConnectCloud.setVisibility(View.GONE);
        btnConnectCloud.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }

        // Marks paging as busy so the scroll listener waits for this first page.
        loadingMore = true;
        mediaCall = GooglePhotosApi.getService().listMediaItems(
                GooglePhotosApi.getAuthHeader(),
                100,
                null);
        mediaCall.enqueue(new Callback<MediaItemsResponse>() {
            @Override
            public void onResponse(Call<MediaItemsResponse> call, Response<MediaItemsResponse> response) {
                if (call != mediaCall || call.isCanceled() || activity.isFinishing()) {
                    return;
                }
                mediaCall = null;
                swipeRefreshLayout.setRefreshing(false);
                // HTTP 401 means the token was rejected; signing out clears it and shows the
                // connect prompt.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    signOut();
                } else {
                    mediaResponse = response.body();
                    // A null body or item list leaves the adapter's previous items in place.
                    if (mediaResponse != null && mediaResponse.mediaItems != null) {
                        adapter.setItems(mediaResponse.mediaItems);
                    }
                    updateEmptyState();
                }
                loadingMore = false;
            }

            @Override
            public void onFailure(Call<MediaItemsResponse> call, Throwable t) {
                if (call != mediaCall || call.isCanceled() || activity.isFinishing()) {
                    return;
                }
                mediaCall = null;
                swipeRefreshLayout.setRefreshing(false);
                // On failure the grid is emptied so that the empty text shows.
                adapter.setItems(Collections.<MediaItem>emptyList());
                updateEmptyState();
                ToastHelper.showToast(R.string.msg_unable_to_connect);
                loadingMore = false;
            }
        });
    }

    /**
     * Hides the grid, sign-out and search, leaving only the connect text and button.
     */
    private void showConnectPrompt() {
        swipeRefreshLayout.setVisibility(View.GONE);
        tvConnectCloud.setVisibility(View.VISIBLE);
        btnConnectCloud.setVisibility(View.VISIBLE);
        if (signOutItem != null) {
            signOutItem.setVisible(false);
        }
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    private void cancelPendingRequest() {
        if (mediaCall != null) {
            mediaCall.cancel();
            mediaCall = null;
        }
    }

    /**
     * With no items, shows the empty text and hides the grid and search; otherwise shows the grid
     * and search.
     */
    private void updateEmptyState() {
        if (adapter.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (searchItem != null) {
                searchItem.setVisible(true);
            }
        }
    }

    /**
     * Read in onStart. false skips one automatic reload, and onStart then sets it back to true.
     */
    private boolean autoRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud;
    }

    /**
     * Lets other code skip this fragment's next reload in onStart.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Ending the action mode clears the selection through onDestroyActionMode.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
