/*
 * RecyclerView adapter that shows Album entries, each with a cover thumbnail, a title, an item
 * count and a play badge for video albums. onCreateViewHolder inflates one item layout, and
 * onBindViewHolder passes the row to AlbumViewHolder.bind. bind reads the album list by reference,
 * sizes the cover from Dimens.screenWidth according to viewMode, and loads the cover through
 * Glide. Taps and long presses are sent to AlbumItemListener with the position recorded at the
 * last bind. The listener must be set before the first tap, because the holder calls it without a
 * null check.
 */
package com.belnovex.iphonephotoalbum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.iother.Dimens;
import com.belnovex.iphonephotoalbum.model.Album;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private Context context;
    private ArrayList<Album> albums;
    /**
     * Only values 1 and 2 change the row geometry in bind. Any other value, including this -1
     * default, leaves the cover and info views as inflated. The constructor overwrites the
     * default.
     */
    private int viewMode = -1;

    /**
     * This stays null until setListener runs, and onClick and onLongClick dereference it directly.
     */
    private AlbumItemListener listener;

    public AlbumAdapter(Context context, ArrayList<Album> albums, int viewMode) {
        this.context = context;
        this.albums = albums;
        inflater = LayoutInflater.from(context);
        this.viewMode = viewMode;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * viewType is ignored, so every row uses the same item_gv_album layout.
     */
    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.item_gv_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AlbumViewHolder instances.
        bindViewHolder((AlbumViewHolder) holder, position);
    }

    public void bindViewHolder(AlbumViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setListener(AlbumItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // Rebinding every row is needed because the cover size and orientation are applied only
        // inside bind.
        notifyDataSetChanged();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final ImageView coverImage;
        private TextView titleText;
        private TextView countText;
        /**
         * This is the position from the last bind, and it is what the click callbacks report.
         */
        private int position;
        private LinearLayout playLayout;
        private LinearLayout albumLayout;
        private RelativeLayout coverContainer;
        private LinearLayout infoLayout;

        AlbumViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_item_album);
            titleText = (TextView) itemView.findViewById(R.id.tv_title_item_album);
            countText = (TextView) itemView.findViewById(R.id.tv_number_item_album);
            playLayout = (LinearLayout) itemView.findViewById(R.id.ll_play);
            albumLayout = (LinearLayout) itemView.findViewById(R.id.ll_album);
            coverContainer = (RelativeLayout) itemView.findViewById(R.id.rl_album);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_info);
        }

        void bind(int position) {
            // Modes 1 and 2 resize the cover and rearrange the info layout
            if (viewMode == 1 || viewMode == 2) {
                LinearLayout.LayoutParams coverContainerLayoutParams = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();
                LinearLayout.LayoutParams infoContainerLayoutParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();

                // The margin resource is converted to whole pixels and is subtracted twice, once
                // for each side of the cover.
                int indent = (int) context.getResources().getDimension(R.dimen.margin_8);
                int w, wLineInfo, g;
                if (viewMode == 1) {
                    // The division is integer division. For example, with screenWidth 1080 and an
                    // indent of 24 px, mode 1 gives 360 - 48 = 312 px and mode 2 gives 540 - 48 =
                    // 492 px.
                    w = Dimens.screenWidth / 3 - indent * 2;
                    // A width of 0 with horizontal orientation versus MATCH_PARENT with
                    // vertical orientation.
                    wLineInfo = 0;
                    g = Gravity.CENTER_VERTICAL;
                    infoContainerLayoutParams.leftMargin = indent;
                    albumLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    w = Dimens.screenWidth / 2 - indent * 2;
                    wLineInfo = LinearLayout.LayoutParams.MATCH_PARENT;
                    g = Gravity.CENTER_HORIZONTAL;
                    infoContainerLayoutParams.leftMargin = 0;
                    albumLayout.setOrientation(LinearLayout.VERTICAL);
                }

                // Width and height get the same value, so the cover is square in both modes.
                coverContainerLayoutParams.width = w;
                coverContainerLayoutParams.height = w;
                infoContainerLayoutParams.gravity = g;
                infoContainerLayoutParams.width = wLineInfo;
            }

            // The cache key is signed with the file's last-modified time, so an edited first photo
            // gets a new disk-cache entry instead of the stale result.
            try {
                Glide.with(context).load(albums.get(position).getFirstPhotoPath()).thumbnail(0.1f).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                        .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(new File(albums.get(position).getFirstPhotoPath()).lastModified())))
                        .into(coverImage);
            } catch (Exception e) {
                // If the signed request throws, the cover still loads, but without the result
                // cache strategy or the signature.
                Glide.with(context).load(albums.get(position).getFirstPhotoPath()).thumbnail(0.1f).into(coverImage);
            }
            if (albums.get(position).isFromVideos()) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
            }

            // The count is concatenated into a String, because setText(int) would treat the number
            // as a resource id.
            countText.setText(albums.get(position).getItemCount() + "");
            titleText.setText(albums.get(position).getBucketName());
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClick(position);
            // Returning true consumes the long press, so onClick is not also fired for it.
            return true;
        }
    }

    /**
     * Both callbacks receive the adapter position captured in the holder's last bind.
     */
    public interface AlbumItemListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

    }
}
