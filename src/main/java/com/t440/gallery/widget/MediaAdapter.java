/*
 * Shows local media files in a RecyclerView, kept in a chosen sort order, with a name filter and a
 * multi-select mode. allItems holds every entry, while the SortedList items holds only what is
 * shown. setItems, filter, resetFilter and removeItems rebuild or trim items inside batched
 * updates, and the SortedList callback turns each change into the matching RecyclerView
 * notification. The selection lives in selectedItems, apart from what is shown. onBindViewHolder
 * reads it together with selectionMode to show or hide the check overlay on each item.
 */
package com.t440.gallery.widget;

import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.t440.gallery.MainApplication;
import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.callback.ItemLongClickListener;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.task.SortOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Shown entries, ordered by compareDetails; a position here is the adapter position.
     */
    private SortedList<MediaDetail> items;
    /**
     * Unfiltered source for filter and resetFilter; only setItems and removeItems change it.
     */
    private List<MediaDetail> allItems;
    private List<MediaDetail> selectedItems;
    private ItemClickListener<MediaDetail> clickListener;
    private ItemLongClickListener<MediaDetail> longClickListener;
    /**
     * While false, no item shows the check overlay, even if it is in selectedItems.
     */
    private boolean selectionMode;

    public MediaAdapter() {
        // The callback forwards each SortedList change to the matching adapter notification, so
        // list changes need no separate notify calls.
        items = new SortedList<>(MediaDetail.class, new SortedList.Callback<MediaDetail>() {

            @Override
            public int compare(MediaDetail mediaDetail1, MediaDetail mediaDetail2) {
                return compareDetails(mediaDetail1, mediaDetail2);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(MediaDetail oldItem, MediaDetail newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(MediaDetail item1, MediaDetail item2) {
                return item1.equals(item2);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
        allItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    /**
     * Orders two entries by the sort mode read from SortOptions at the moment of comparison. By
     * name, compareNames decides alone. By last modified, the file times are compared, and only a
     * 0 result falls through to the name order below; for example, two files both modified at time
     * 1000 come out as "a.jpg" before "B.jpg". SortedList keeps entries where they were placed, so
     * after the mode changes the list must be refilled before the new order shows.
     */
    private int compareDetails(MediaDetail detail1, MediaDetail detail2) {
        String name1 = detail1.getFileName();
        String name2 = detail2.getFileName();
        File file1 = new File(detail1.getPath());
        File file2 = new File(detail2.getPath());

        switch (SortOptions.getSortBy()) {
            case R.id.rb_sort_by_name:
                return SortOptions.compareNames(name1, name2);
            case R.id.rb_sort_by_last_modified: {
                int result = SortOptions.compareByNumber(file1.lastModified(), file2.lastModified());
                if (result != 0) {
                    return result;
                }
            }
        }

        // Ties and unknown sort modes fall back to a case-insensitive name order
        return name1.compareToIgnoreCase(name2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_media, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are reused across positions, so every view state and listener below is set again
        // on each bind.
        MediaViewHolder containerHolder = (MediaViewHolder) holder;
        MediaDetail media = getItem(position);
        Glide.with(MainApplication.getInstance())
                .load(media.getPath())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.ic_loading)
                )
                .into(containerHolder.ivMedia);

        // Both branches set the visibility, so a recycled holder never keeps the overlay from its
        // previous item.
        if (selectionMode && selectedItems.contains(media)) {
            containerHolder.ivCheck.setVisibility(View.VISIBLE);
            containerHolder.checkBlur.setVisibility(View.VISIBLE);
        } else {
            containerHolder.ivCheck.setVisibility(View.GONE);
            containerHolder.checkBlur.setVisibility(View.GONE);
        }

        // The listeners capture this bind's media. With no listener set, a click does nothing, and
        // a long click returns false so the event is not consumed.
        containerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, media);
                }
            }
        });
        containerHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener != null && longClickListener.onItemLongClick(v, media);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MediaDetail getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Replaces both the source list and the shown list, which drops any active filter; batching
     * folds the clear and the add into fewer notifications.
     */
    public void setItems(List<MediaDetail> detailList) {
        allItems.clear();
        allItems.addAll(detailList);

        items.beginBatchedUpdates();
        items.clear();
        items.addAll(detailList);
        items.endBatchedUpdates();
    }

    /**
     * Copies the shown entries into a new list in display order.
     */
    public ArrayList<MediaDetail> getItems() {
        ArrayList<MediaDetail> list = new ArrayList<>(getItemCount());
        for (int i = 0; i < getItemCount(); ++i) {
            list.add(getItem(i));
        }
        return list;
    }

    public int indexOf(MediaDetail detail) {
        return items.indexOf(detail);
    }

    public void toggleSelection(MediaDetail detail) {
        if (selectedItems.contains(detail)) {
            selectedItems.remove(detail);
        } else {
            selectedItems.add(detail);
        }
        notifyItemChanged(indexOf(detail));
    }

    /**
     * Returns the live selection list, not a copy; changes to it alter what the next bind shows as
     * selected.
     */
    public List<MediaDetail> getSelectedItems() {
        return selectedItems;
    }

    public void toggleSelectAll() {
        selectAll(!isAllSelected());
    }

    public boolean isAllSelected() {
        // Uses >= rather than ==, so a selection made before a filter shrank the list still counts
        // as all selected.
        return selectedItems.size() >= getItemCount();
    }

    /**
     * Only the entries currently shown are selected; with a filter active, hidden entries stay
     * unselected.
     */
    public void selectAll(boolean select) {
        selectedItems.clear();

        if (select) {
            for (int i = 0; i < getItemCount(); ++i) {
                selectedItems.add(getItem(i));
            }
        }

        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Keeps the entries whose names contain text, ignoring case: "cat" matches "MyCat.png". Null
     * or empty text leaves the shown list empty, not full. The text is not stored, so a later
     * setItems shows every entry again.
     */
    public void filter(String text) {
        items.beginBatchedUpdates();
        items.clear();

        if (!TextUtils.isEmpty(text)) {
            String pattern = text.toUpperCase();
            for (MediaDetail detail : allItems) {
                if (detail.getFileName().toUpperCase().contains(pattern)) {
                    items.add(detail);
                }
            }
        }

        items.endBatchedUpdates();
    }

    public void resetFilter() {
        items.beginBatchedUpdates();
        items.clear();
        items.addAll(allItems);
        items.endBatchedUpdates();
    }

    public void setClickListener(ItemClickListener<MediaDetail> clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener<MediaDetail> longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Removes the given entries from the shown list and from allItems. current mirrors the
     * SortedList, so each index found matches the entry's position after earlier removals:
     * removing a and c from [a, b, c] takes index 0, then index 1. Entries not shown are skipped
     * here but still dropped from allItems.
     */
    public void removeItems(List<MediaDetail> removedItems) {
        items.beginBatchedUpdates();
        List<MediaDetail> current = getItems();
        for (MediaDetail detail : removedItems) {
            int index = current.indexOf(detail);
            if (index >= 0) {
                current.remove(index);
                items.removeItemAt(index);
            }
        }
        items.endBatchedUpdates();

        allItems.removeAll(removedItems);
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_media)
        ImageView ivMedia;
        @BindView(R.id.check_blur)
        View checkBlur;
        @BindView(R.id.iv_check)
        ImageView ivCheck;

        MediaViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated
            // MediaAdapter$MediaViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
