/*
 * Lists remote media items by thumbnail in a RecyclerView, with paging by appending, a name filter
 * and a multi-select mode. allItems holds everything loaded so far, and items holds what is shown.
 * query remembers the active filter, so appendItems can apply it to newly loaded pages. items
 * keeps entries in the order they arrive, and each change makes its own RecyclerView notification.
 */
package com.t440.gallery.widget;

import android.support.annotation.NonNull;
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
import com.t440.gallery.googlephotosapi.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaItemAdapter extends RecyclerView.Adapter {
    private ArrayList<MediaItem> items = new ArrayList<>();
    private List<MediaItem> allItems = new ArrayList<>();
    private List<MediaItem> selectedItems = new ArrayList<>();
    private ItemClickListener<MediaItem> clickListener;
    private ItemLongClickListener<MediaItem> longClickListener;
    private boolean selectionMode;
    /**
     * Null means no filter; any other value, including "", is the last text passed to filter.
     */
    private String query;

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
        MediaViewHolder containerHolder = (MediaViewHolder) holder;
        MediaItem media = getItem(position);
        Glide.with(MainApplication.getInstance())
                .load(media.getThumbnailUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.ic_loading)
                )
                .into(containerHolder.ivMedia);

        // Both branches set the visibility, so a recycled holder drops the overlay of its previous
        // item.
        if (selectionMode && selectedItems.contains(media)) {
            containerHolder.ivCheck.setVisibility(View.VISIBLE);
            containerHolder.checkBlur.setVisibility(View.VISIBLE);
        } else {
            containerHolder.ivCheck.setVisibility(View.GONE);
            containerHolder.checkBlur.setVisibility(View.GONE);
        }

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

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Shows all the new entries, but query is left as it is, so a filter set earlier applies again
     * at the next appendItems.
     */
    public void setItems(List<MediaItem> mediaItems) {
        allItems.clear();
        allItems.addAll(mediaItems);

        items.clear();
        items.addAll(mediaItems);
        notifyDataSetChanged();
    }

    /**
     * Adds a page of entries. With a filter active, the whole shown list is rebuilt from allItems.
     * Otherwise the new entries go at the end and only their range is announced: 20 shown plus 10
     * new gives notifyItemRangeInserted(20, 10). An empty page sends no notification.
     */
    public void appendItems(List<MediaItem> mediaItems) {
        int originalSize = items.size();
        allItems.addAll(mediaItems);
        if (query != null) {
            filter(query);
            return;
        }
        items.addAll(mediaItems);
        if (mediaItems.size() > 0) {
            notifyItemRangeInserted(originalSize, mediaItems.size());
        }
    }

    /**
     * Returns the live shown list, not a copy, so changes to it bypass the adapter's
     * notifications.
     */
    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public int indexOf(MediaItem detail) {
        return items.indexOf(detail);
    }

    public void toggleSelection(MediaItem detail) {
        if (selectedItems.contains(detail)) {
            selectedItems.remove(detail);
        } else {
            selectedItems.add(detail);
        }
        notifyItemChanged(indexOf(detail));
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public void toggleSelectAll() {
        selectAll(!isAllSelected());
    }

    public boolean isAllSelected() {
        // Uses >= so that a selection larger than a filtered list still counts as complete.
        return selectedItems.size() >= getItemCount();
    }

    /**
     * Selects only the entries currently shown.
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
     * Stores the text as query before rebuilding, so appendItems can repeat it. Null or empty text
     * shows nothing and stores "", which keeps appended pages hidden too until resetFilter.
     */
    public void filter(String text) {
        query = text == null ? "" : text;
        items.clear();

        if (!TextUtils.isEmpty(text)) {
            String pattern = text.toUpperCase();
            for (MediaItem detail : allItems) {
                if (detail.filename.toUpperCase().contains(pattern)) {
                    items.add(detail);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void resetFilter() {
        // Clearing query tells appendItems that no filter is active.
        query = null;
        items.clear();
        items.addAll(allItems);
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener<MediaItem> clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener<MediaItem> longClickListener) {
        this.longClickListener = longClickListener;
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
            ButterKnife.bind(this, itemView);
        }
    }
}
