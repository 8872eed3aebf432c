/*
 * RecyclerView adapter for a grid of OnlinePhoto images, one third of the screen wide, with a
 * multi-select mode. Marks live in the boolean array checked, which is indexed by adapter position
 * and shared by all holders. setSelectionMode, onClick and onLongClick change that array, and bind
 * reads it to show the check card and inset the image. A long press drops all marks and marks the
 * pressed photo. In selection mode, a tap toggles a mark with a zoom animation. focusedPosition
 * names one marked photo whose inset is applied after a short delay through a Handler instead of
 * at once.
 */
package com.belnovex.iphonephotoalbum.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belnovex.iphonephotoalbum.App;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.iother.Dimens;
import com.belnovex.iphonephotoalbum.photos.OnlinePhoto;

import java.util.ArrayList;
import java.util.Arrays;

public class OnlinePhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private Context context;
    private ArrayList<OnlinePhoto> photos;
    /**
     * Its length must be at least getItemCount() whenever a row is bound or tapped, because bind
     * and onClick index it by position.
     */
    private boolean[] checked;
    /**
     * These animation objects are loaded once and shared by every holder.
     */
    private Animation zoomInAnimation, zoomOutAnimation;

    private int[] selectedIndices;

    /**
     * This returns null for any holder that is not a PhotoViewHolder.
     */
    public static ImageView getPhotoImage(RecyclerView.ViewHolder holder) {
        return holder instanceof PhotoViewHolder ? ((PhotoViewHolder) holder).image : null;
    }

    private boolean selectionMode;

    private PhotoSelectionListener listener;
    /**
     * A value of -1 means no photo is focused. bind resets it to -1 on an unmarked row and
     * whenever selection is off.
     */
    private int focusedPosition = -1;

    public OnlinePhotoAdapter(Context context, ArrayList<OnlinePhoto> photos) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        // Sized to the list at construction. It is rebuilt in setSelectionMode(false) and
        // onLongClick, and fitted to the list on entering selection mode.
        checked = new boolean[getItemCount()];

        zoomInAnimation = AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_in);
        zoomOutAnimation = AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_out);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every cell uses one layout.
        return new PhotoViewHolder(inflater.inflate(R.layout.item_gv_item_album_online, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    public void bindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(position, selectionMode);
    }

    public void setListener(PhotoSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode drops every mark. Entering it keeps existing marks, such as the
        // one set by a long click, for the photos that came in since.
        if (!this.selectionMode) checked = new boolean[getItemCount()]; // clear selected
        else checked = Arrays.copyOf(checked, getItemCount());
        // Rebinding every row shows or hides the check overlay and refreshes each holder's
        // selectionEnabled copy.
        notifyDataSetChanged();
    }

    public void setSelectedIndices(int[] selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView image;
        private int position;
        private ImageView checkIcon;
        private RelativeLayout playLayout;
        private RelativeLayout checkLayout;
        private CardView checkCard;
        /**
         * This is the cell's side length in pixels. For example, a 1080 px screen gives 360, and a
         * marked image is then inset by 36 px on each side.
         */
        private int size;
        private ImageView animatingImage;
        /**
         * This is a copy of the adapter flag taken at bind, and onClick reads it.
         */
        private boolean selectionEnabled;

        PhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // inflate was given the parent, so the root view has layout params that can be resized
            // into a square.
            ViewGroup.LayoutParams p = itemView.getLayoutParams();
            size = Dimens.screenWidth / 3;
            p.width = size;
            p.height = size;
            itemView.setLayoutParams(p);
            image = (ImageView) itemView.findViewById(R.id.iv_photo_online);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check_1);
            playLayout = (RelativeLayout) itemView.findViewById(R.id.ll_play);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);
            checkCard = (CardView) itemView.findViewById(R.id.cv_check);
        }

        void bind(int position, boolean selectionEnabled) {
            this.selectionEnabled = selectionEnabled;

            Glide.with(context).load(photos.get(position).getUrl()).thumbnail(0.1f).into(image);

            // The play badge is always hidden in this grid.
            playLayout.setVisibility(View.GONE);
            if (selectionEnabled) {
                checkLayout.setVisibility(View.VISIBLE);
                if (checked[position]) {
                    checkCard.setVisibility(View.VISIBLE);
                    // scale & set padding
                    if (focusedPosition == position) {
                        // The image is stored in a field so the handler knows which view to inset
                        // when the delayed message arrives.
                        animatingImage = image;
                        // The worker thread only waits 150 ms and then posts a message. The
                        // padding is changed later in the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                handler.sendMessage(new Message());
                            }
                        }).start();
                    } else {
                        // Marked photos that are not focused get the inset at once, with no delay.
                        image.setPadding(size / 10, size / 10, size / 10, size / 10);
                    }
                    checkIcon.setVisibility(View.GONE);
                } else {
                    checkCard.setVisibility(View.GONE);
                    checkIcon.setVisibility(View.VISIBLE);
                    // An unmarked row clears the focus, so a later bind of the old focused
                    // position will not use the delay.
                    focusedPosition = -1;
                    image.setPadding(0, 0, 0, 0);
                }
            } else {
                checkLayout.setVisibility(View.GONE);
                image.setPadding(0, 0, 0, 0);
                focusedPosition = -1;
            }

            this.position = position;
        }

        /**
         * This Handler has no explicit Looper, so it runs on the thread that built the holder. It
         * stops any running animation on the stored image and then applies the same inset used for
         * marked photos.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                animatingImage.clearAnimation();
                animatingImage.setPadding(size / 10, size / 10, size / 10, size / 10);
                return true;
            }
        });

        @Override
        public void onClick(View v) {
            if (selectionEnabled) {
                // The cell view is updated directly instead of through a notify call, so only this
                // cell changes.
                checked[position] = !checked[position];
                if (checked[position]) {
                    checkCard.setVisibility(View.VISIBLE);
                    image.startAnimation(zoomInAnimation);
                    checkIcon.setVisibility(View.GONE);
                } else {
                    checkCard.setVisibility(View.GONE);
                    image.startAnimation(zoomOutAnimation);
                    checkIcon.setVisibility(View.VISIBLE);
                }
            }
            // The listener is called on every tap, whether or not selection mode is on.
            listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            // A new array drops every earlier mark, so the toggle below always marks this photo.
            checked = new boolean[getItemCount()];

            checked[position] = !checked[position];
            if (checked[position]) {
                checkCard.setVisibility(View.VISIBLE);
                image.startAnimation(zoomInAnimation);
                checkIcon.setVisibility(View.GONE);
            } else {
                checkCard.setVisibility(View.GONE);
                checkIcon.setVisibility(View.VISIBLE);
            }
            listener.onItemLongClick(position);
            // Returning true consumes the long press, so onClick does not also toggle the mark.
            return true;
        }
    }

    public interface PhotoSelectionListener {

        void onItemClick(int pos);

        void onItemLongClick(int pos);
    }

    /**
     * The value only takes effect on the next bind of that position while it is marked and
     * selection is on.
     */
    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }
}
