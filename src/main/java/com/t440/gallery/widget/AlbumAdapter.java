/*
 * Adapts a list of albums to RecyclerView rows, kept sorted by name with case ignored. A
 * SortedList holds the rows shown, and its callback turns each insert, removal, move and change
 * into the matching notify call. allAlbums keeps the full set from setAlbums; filter rebuilds the
 * shown list from it by name match, and resetFilter restores all of it. Each row loads its cover
 * with Glide, shows the name and a MediaFiles count, and forwards clicks to the optional
 * listeners.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.t440.gallery.MainApplication;
import com.t440.gallery.R;
import com.t440.gallery.callback.ItemClickListener;
import com.t440.gallery.callback.ItemLongClickListener;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.task.MediaFiles;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * The rows actually shown, ordered by the callback's compare.
     */
    private SortedList<AlbumDetail> albums;
    /**
     * The unfiltered copy from setAlbums, which filter and resetFilter rebuild the shown list
     * from.
     */
    private List<AlbumDetail> allAlbums;
    private ItemClickListener<AlbumDetail> clickListener;
    private ItemLongClickListener<AlbumDetail> longClickListener;
    /**
     * Passed to MediaFiles.countInAlbum for each row's count.
     */
    private boolean isVideo;

    public AlbumAdapter(boolean isVideo) {
        albums = new SortedList<>(AlbumDetail.class, new SortedList.Callback<AlbumDetail>() {

            public int compareByName(AlbumDetail a, AlbumDetail b) {
                // Case is ignored, so "beach" sorts before "Cats".
                return a.getName().compareToIgnoreCase(b.getName());
            }

            @Override
            public int compare(AlbumDetail o1, AlbumDetail o2) {
                return compareByName(o1, o2);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            public boolean sameContents(AlbumDetail lhs, AlbumDetail rhs) {
                // SortedList asks this for an album it already matched by bucket id; a false
                // result sends a change notification for that row.
                return lhs.equals(rhs);
            }

            public boolean sameItem(AlbumDetail lhs, AlbumDetail rhs) {
                // SortedList treats entries with the same bucket id as the same album, so one that
                // also compares equal replaces the existing row instead of adding a second.
                return lhs.getBucketId() == rhs.getBucketId();
            }

            @Override
            public boolean areContentsTheSame(AlbumDetail oldItem, AlbumDetail newItem) {
                return sameContents(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(AlbumDetail item1, AlbumDetail item2) {
                return sameItem(item1, item2);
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
        allAlbums = new ArrayList<>();
        this.isVideo = isVideo;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_album,
                parent,
                false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // position indexes the sorted, possibly filtered list, not allAlbums.
        final AlbumDetail album = getAlbum(position);
        Glide.with(MainApplication.getInstance())
                .load(album.getCover())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.ic_loading)
                )
                .into(holder.ivAlbumCover);
        holder.tvAlbumName.setText(album.getName());
        // The count is fetched again on every bind; for example 12 is shown as " (12)".
        holder.tvAlbumSize.setText(" (" + MediaFiles.countInAlbum(album, isVideo) + ")");
        // The listener field is read at click time, so a listener set after binding still applies;
        // album is the value captured for this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, album);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed.
                return longClickListener != null && longClickListener.onItemLongClick(v, album);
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
        return getItemCount() == 0;
    }

    /**
     * Replaces both lists and drops any filter in effect; batching lets SortedList merge the clear
     * and the add into as few notifications as it can.
     */
    public void setAlbums(List<AlbumDetail> listAlbum) {
        allAlbums.clear();
        allAlbums.addAll(listAlbum);
        albums.beginBatchedUpdates();
        albums.clear();
        albums.addAll(listAlbum);
        albums.endBatchedUpdates();
    }

    public void setClickListener(ItemClickListener<AlbumDetail> clickListener) {
        this.clickListener = clickListener;
    }
    public void setLongClickListener(ItemLongClickListener<AlbumDetail> longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Shows only the albums whose name contains the text, ignoring case; an empty text shows none.
     */
    public void filter(String text) {
        albums.beginBatchedUpdates();
        albums.clear();
        // TextUtils.isEmpty is also true for null, so null shows no albums too. Both sides are
        // upper-cased before comparing, so "be" matches "Beach" and "Maybe".
        if (!TextUtils.isEmpty(text)) {
            text = text.toUpperCase();
            for (AlbumDetail album : allAlbums) {
                if(album.getName().toUpperCase().contains(text)) {
                    albums.add(album);
                }
            }
        }
        albums.endBatchedUpdates();
    }

    public void resetFilter() {
        // Shows every album from the last setAlbums call again, in the same batched way.
        albums.beginBatchedUpdates();
        albums.clear();
        albums.addAll(allAlbums);
        albums.endBatchedUpdates();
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
            // ButterKnife.bind fills the three @BindView fields from itemView through
            // AlbumAdapter$AlbumViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
