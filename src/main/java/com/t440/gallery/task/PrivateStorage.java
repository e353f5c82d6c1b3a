package com.t440.gallery.task;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The private vault: hidden folders for locked images and videos, the map from each locked file's
 * path to its original path, and the passcode; the map and the passcode live in PreferenceStore.
 */
public class PrivateStorage {

    private static final String PREF_FILE_MAP = "pref_file_map";
    private static final String PREF_PASSCODE = "pref_passcode";

    /**
     * The folder is created when missing. Its parent ".private" starts with a dot, so the media
     * scanner skips everything in it.
     */
    public static File getMediaDir(boolean isVideo) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), ".private"),
                isVideo ? "videos" : "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return private path -> original path; empty when nothing is saved.
     */
    public static LinkedHashMap<String, String> loadFileMap() {
        String json = PreferenceStore.getString(PREF_FILE_MAP);
        if (json == null) {
            return new LinkedHashMap<>();
        }
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
    }

    public static void saveFileMap(LinkedHashMap<String, String> fileMap) {
        PreferenceStore.putString(PREF_FILE_MAP, new Gson().toJson(fileMap));
    }

    public static void setPasscode(String passcode) {
        PreferenceStore.putString(PREF_PASSCODE, passcode);
    }

    public static boolean hasPasscode() {
        return PreferenceStore.getString(PREF_PASSCODE) != null;
    }

    public static boolean checkPasscode(String passcode) {
        return passcode.equals(PreferenceStore.getString(PREF_PASSCODE));
    }
}
