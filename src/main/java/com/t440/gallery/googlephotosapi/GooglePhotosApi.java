/*
 * Wraps access to the Google Photos Library REST API and the Google account used with it.
 * getService builds a Retrofit client once and reuses it; the token and account-name helpers read
 * and write PreferenceStore, and AccountManager finds and invalidates Google accounts. A caller
 * picks an account through the chooser intent and saves its name and token. It then passes
 * getAuthHeader() to MediaItemsService.listMediaItems, handing each response's nextPageToken back
 * as pageToken to fetch the following page.
 */
package com.t440.gallery.googlephotosapi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.util.Patterns;

import com.t440.gallery.MainApplication;
import com.t440.gallery.googlephotosapi.model.MediaItemsResponse;
import com.t440.gallery.task.PreferenceStore;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public class GooglePhotosApi {

    private static final String PREF_TOKEN = "pref_token";
    private static final String PREF_BASE_URL = "pref_api_base_url";
    private static final String PREF_ACCOUNT = "pref_account";

    /**
     * Static and built once, so the base URL preference is read only on the first getService call;
     * a later change to it has no effect while the process lives.
     */
    private static Retrofit retrofit;

    public static MediaItemsService getService() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(PreferenceStore.getString(PREF_BASE_URL, "https://photoslibrary.googleapis.com/v1/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Each call creates a fresh service proxy, but all of them share the one Retrofit instance
        // and its base URL.
        return retrofit.create(MediaItemsService.class);
    }

    public static String getToken() {
        return PreferenceStore.getString(PREF_TOKEN);
    }

    public static String getAuthHeader() {
        String token = getToken();
        // Yields null instead of a bare "Bearer " when no token is stored; Retrofit leaves out a
        // header whose value is null, so the request goes out unauthenticated.
        return TextUtils.isEmpty(token) ? null : "Bearer " + token;
    }

    public static void saveToken(String token) {
        PreferenceStore.putString(PREF_TOKEN, token);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork  = cm.getActiveNetworkInfo();
        }
        // False when the connectivity service is unavailable, when there is no active network, or
        // when the active network is not yet connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void invalidateToken() {
        AccountManager accountManager = AccountManager.get(MainApplication.getInstance());
        String token = getToken();
        // Only AccountManager's cached token for the "com.google" account type is invalidated; the
        // copy in PreferenceStore stays until saveToken overwrites it.
        accountManager.invalidateAuthToken("com.google", token);
    }

    public static Intent newAccountChooserIntent() {
        // API 23 and later offer the overload without the boolean alwaysPromptForAccount argument;
        // older versions need the other one, where false lets the chooser skip prompting. Both
        // limit the choice to "com.google" accounts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    new String[]{"com.google"},
                    null, null, null, null);
        } else {
            return AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    new String[]{"com.google"},
                    false,
                    null, null, null, null);
        }
    }

    public static String getAccountName() {
        // Returns null when no account name has been saved.
        return PreferenceStore.getString(PREF_ACCOUNT, null);
    }

    public static void saveAccountName(String accountName) {
        PreferenceStore.putString(PREF_ACCOUNT, accountName);
    }

    public static Account getAccount() {
        return findAccount(getAccountName());
    }

    public static Account findAccount(String accountName) {
        if (accountName != null) {
            Account[] accounts = AccountManager.get(MainApplication.getInstance()).getAccountsByType("com.google");
            for (Account account : accounts) {
                // Returns null for a null name, or when no Google account on the device both looks
                // like an email address and equals the name exactly, with case counted.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && accountName.equals(account.name)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Lists the media items of the Google Photos library, one page at a time.
     */
    public interface MediaItemsService {

        /**
         * @param token     Authorization: Bearer oauth2-token
         * @param pageSize  Maximum number of media items to return in the response.
         * @param pageToken The continuation token from which to start returning media items.
         * @return a call whose response contains the media items and a continuation token
         */
        @GET("mediaItems")
        Call<MediaItemsResponse> listMediaItems(
                @Header("Authorization") String token,
                @Query("pageSize") @IntRange(from = 25, to = 100) int pageSize,
                @Query("pageToken") String pageToken);

    }

}
