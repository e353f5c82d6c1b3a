/*
 * Shows albums in a RecyclerView from a SortedList whose callback turns each insert, remove, move
 * and change into the matching adapter notification. An album flagged as the add button sorts
 * first, and the rest sort by name without regard to case. Two entries are the same item when
 * their bucket ids match. setAlbums replaces the whole list in one batch, onBindViewHolder fills a
 * row from the album at its position, and taps go to the listener given to setOnItemClickListener.
 */
package com.t440.gallery.widget;

import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.t440.gallery.MainApplication;
import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.task.MediaFiles;

import java.util.List;

public class AlbumSelectorAdapter extends RecyclerView.Adapter<AlbumSelectorAdapter.AlbumViewHolder> {
    /**
     * The constructor's callback keeps this sorted, and its size and order are what the
     * RecyclerView shows.
     */
    private SortedList<AlbumDetail> albums;
    /**
     * Passed with each album to MediaFiles.countInAlbum when a row's count is drawn.
     */
    private boolean isVideo;
    private ItemClickListener<AlbumDetail> clickListener;


    public AlbumSelectorAdapter(boolean isVideo) {
        albums = new SortedList<>(AlbumDetail.class, new SortedList.Callback<AlbumDetail>() {
            @Override
            public int compare(AlbumDetail oldAlbum, AlbumDetail newAlbum) {
                return compareAlbums(oldAlbum, newAlbum);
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

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(AlbumDetail oldAlbum, AlbumDetail newAlbum) {
                return contentsMatch(oldAlbum, newAlbum);
            }

            @Override
            public boolean areItemsTheSame(AlbumDetail album1, AlbumDetail album2) {
                return itemsMatch(album1, album2);
            }

            // Returns -1 whenever the first argument is the add button, and names are compared
            // only when neither album is one. Example: "beach" against "Autumn" gives a positive
            // result, so Autumn sorts ahead.
            public int compareAlbums(AlbumDetail oldAlbum, AlbumDetail newAlbum) {
                // AddButton album should always be first in list
                if (oldAlbum.isAddButton()) {
                    return -1;
                } else if (newAlbum.isAddButton()) {
                    return 1;
                } else {
                    return oldAlbum.getName().compareToIgnoreCase(newAlbum.getName());
                }
            }

            public boolean contentsMatch(AlbumDetail oldAlbum, AlbumDetail newAlbum) {
                // SortedList uses this to decide whether to send onChanged for an item it already
                // holds, so it depends on AlbumDetail.equals.
                return oldAlbum.equals(newAlbum);
            }

            public boolean itemsMatch(AlbumDetail oldAlbum, AlbumDetail newAlbum) {
                // An item's identity rests only on the bucket id, and the name and other fields
                // play no part.
                return oldAlbum.getBucketId() == newAlbum.getBucketId();
            }
        });
        this.isVideo = isVideo;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        final AlbumDetail album = getAlbum(position);
        // The add-button row hides the count, and the other branch makes it visible again. This
        // matters because a recycled holder may come from an add-button row.
        if (album.isAddButton()) {
            holder.ivAlbumCover.setImageResource(R.drawable.add_album_cover);
            holder.tvAlbumName.setText(R.string.create_album);
            holder.tvAlbumSize.setVisibility(View.GONE);
        } else {
            // The request is tied to the application instance, not to a screen. The loading
            // drawable is used both while loading and on error.
            Glide.with(MainApplication.getInstance())
                    .load(album.getCover())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading))
                    .into(holder.ivAlbumCover);
            holder.tvAlbumName.setText(album.getName());
            holder.tvAlbumSize.setVisibility(View.VISIBLE);
            // The count is worked out again on every bind, so an album holding 12 items shows
            // "(12)".
            holder.tvAlbumSize.setText("(" + MediaFiles.countInAlbum(album, isVideo) + ")");
        }

        // The listener captures the album bound at this moment but reads clickListener only when
        // tapped, so a listener set later still applies. While it is null, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, album);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public AlbumDetail getAlbum(int position) {
        return albums.get(position);
    }

    public boolean isEmpty() {
        return (getItemCount() == 0);
    }

    /**
     * Between begin and end, SortedList holds back the notifications from clear and addAll and
     * sends them together at endBatchedUpdates.
     */
    public void setAlbums(List<AlbumDetail> albums) {
        this.albums.beginBatchedUpdates();
        this.albums.clear();
        this.albums.addAll(albums);
        this.albums.endBatchedUpdates();

    }

    public void setOnItemClickListener(ItemClickListener<AlbumDetail> listener) {
        this.clickListener = listener;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_album_cover)
        ImageView ivAlbumCover;
        @BindView(R.id.tv_album_name)
        TextView tvAlbumName;
        @BindView(R.id.tv_album_size)
        TextView tvAlbumSize;

        AlbumViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
