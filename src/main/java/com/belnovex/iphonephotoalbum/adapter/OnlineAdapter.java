/*
 * RecyclerView adapter that lists SocialAccount entries, each with a cover, a title, a capped
 * picture count and a platform icon. The list is kept by reference, and OnlineViewHolder.bind
 * fills each row from the entry at its position. A tap reports the bound position to
 * OnlineItemListener.onAlbumClick. The listener must be set first, since onClick calls it without
 * a null check.
 */
package com.belnovex.iphonephotoalbum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.model.SocialAccount;

import java.util.ArrayList;

/**
 * List of online albums, one row per album, with the source shown as an icon.
 */
public class OnlineAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SocialAccount> albums;

    /**
     * This stays null until setListener is called, and onClick dereferences it.
     */
    private OnlineItemListener listener;

    public OnlineAdapter(Context context, ArrayList<SocialAccount> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public OnlineViewHolder createOnlineViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, and a fresh inflater is taken from the context for each row.
        return new OnlineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_online, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces OnlineViewHolder.
        bindViewHolder((OnlineViewHolder) holder, position);
    }

    public void bindViewHolder(OnlineViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setListener(OnlineItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOnlineViewHolder(parent, viewType);
    }

    public interface OnlineItemListener {
        void onAlbumClick(int position);
    }

    public class OnlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private ImageView coverImage;
        private TextView titleText;
        private TextView subtitleText;
        private ImageView sourceIcon;
        /**
         * This holds the position from the last bind, which onClick reports.
         */
        private int position;

        OnlineViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_online);
            titleText = (TextView) itemView.findViewById(R.id.ctv_title_online);
            subtitleText = (TextView) itemView.findViewById(R.id.ctv_display_online);
            sourceIcon = (ImageView) itemView.findViewById(R.id.iv_online);
        }

        /**
         * The lint warning is suppressed because the subtitle joins a number with a hard-coded
         * English word.
         */
        @SuppressLint("SetTextI18n")
        void bind(int position) {
            this.position = position;
            SocialAccount album = albums.get(position);
            // Glide shows a 10 percent thumbnail while the full cover loads.
            Glide.with(context).load(album.getCover()).thumbnail(0.1f).into(coverImage);
            String sNumPhoto = " Picture";
            int photos = album.getCount();
            // Only counts above 1 get the plural. For example, 0 gives "0 Picture", 1 gives "1
            // Picture" and 5 gives "5 Pictures".
            if (photos > 1) sNumPhoto += "s";
            // The cap is applied after the plural check. For example, 2500 is shown as "1000
            // Pictures".
            if (photos > 1000) photos = 1000;
            subtitleText.setText(photos + sNumPhoto);
            titleText.setText(album.getTitle());

            // getPlatform() must not be null, since a switch on a null enum throws
            // NullPointerException. Any unlisted source shows the Facebook icon.
            switch (album.getPlatform()) {
                case GOOGLE:
                    sourceIcon.setImageResource(R.drawable.ic_g_photo);
                    break;
                case FACEBOOK:
                    sourceIcon.setImageResource(R.drawable.ic_facebook);
                    break;
                case INSTAGRAM:
                    sourceIcon.setImageResource(R.drawable.ic_instagram);
                    break;
                default:
                    sourceIcon.setImageResource(R.drawable.ic_facebook);
            }
        }

        @Override
        public void onClick(View v) {
            listener.onAlbumClick(position);
        }
    }
}
