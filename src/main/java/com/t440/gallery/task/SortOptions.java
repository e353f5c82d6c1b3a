package com.t440.gallery.task;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.t440.gallery.R;

/**
 * The media list order (by name or by last modified), kept in PreferenceStore as 0 or 1 so that
 * the stored value does not depend on resource ids.
 */
public class SortOptions {

    private static final String PREF_SORT_BY = "pref_sort_by";

    public interface SortListener {
        void onSortChanged();
    }

    /**
     * @return R.id.rb_sort_by_name (the default) or R.id.rb_sort_by_last_modified.
     */
    public static int getSortBy() {
        return PreferenceStore.getInt(PREF_SORT_BY, 0) == 1
                ? R.id.rb_sort_by_last_modified : R.id.rb_sort_by_name;
    }

    /**
     * Shows the two choices with the current one checked; picking the other one saves it, closes
     * the dialog and calls the listener.
     */
    public static void showSortDialog(Activity activity, final SortListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_sort, null);
        RadioGroup rgSort = view.findViewById(R.id.rg_sort);
        rgSort.check(getSortBy());
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.sort)
                .setView(view)
                .show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PreferenceStore.putInt(PREF_SORT_BY, checkedId == R.id.rb_sort_by_last_modified ? 1 : 0);
                dialog.dismiss();
                listener.onSortChanged();
            }
        });
    }

    /**
     * Case-insensitive name order.
     */
    public static int compareNames(String name1, String name2) {
        return name1.compareToIgnoreCase(name2);
    }

    /**
     * Ascending order: older files first when given last-modified times.
     */
    public static int compareByNumber(long number1, long number2) {
        return Long.compare(number1, number2);
    }
}
