/*
 * Supplies square photo cells and section headers for a grid of Photo items grouped by day, month
 * or year (group mode 1, 2 or 3). getView reuses a ViewHolder stored on the cell, loads the
 * thumbnail with Glide at cell size and, in day mode, draws the video badge and the selection
 * overlay from caller-supplied selected and counts arrays. getSectionId turns each photo's date
 * into a numeric key and getHeaderView shows the matching title; a tap animation ends with a
 * delayed message to a handler.
 */
package com.belnovex.iphonephotoalbum.sticky_header_grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.alexvasilkov.android.commons.ui.Views;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.fonts.Fonts;
import com.belnovex.iphonephotoalbum.iother.Dimens;
import com.belnovex.iphonephotoalbum.model.Photo;
import com.belnovex.iphotos.collectiongallery.model.CollectionItem;

import java.io.File;
import java.util.List;

/**
 * Items are cast to Photo wherever they are read, so T must be Photo or a subtype at run time.
 */
public class PhotoGridAdapter<T> extends BaseAdapter implements HeaderListAdapter {
    protected static final String TAG = PhotoGridAdapter.class.getSimpleName();

    private List<T> items;
    private int headerLayout;
    private int itemLayout;
    private int groupMode;

    private int itemSize;

    private int activePosition = -1;// 记录当前点击的图片的位置 -1代表没有图片被点击

    private Context context;
    private LayoutInflater inflater;

    private boolean selectionMode;//是否为选择图片模式
    private boolean[] selected;//记录每个图片的选择状态
    private int[] counts;//记录数量图片的选择次数
    private int selectedCount;//总共选中的图片数量

    public PhotoGridAdapter(Context context, List<T> items, int headerLayout,
                            int itemLayout, int sectionMode) {

        init(context, items, headerLayout, itemLayout, sectionMode);
    }

    /*
     * item获得ImageView，用于动画
     */
    public static ImageView getImageView(View cell) {
        // Returns null for a view with no holder stored under R.id.tag_holder.
        ViewHolder vh = (ViewHolder) cell.getTag(R.id.tag_holder);
        return (vh == null) ? null : vh.image;
    }

    /*
     * 创建ViewHolder
     */
    private ViewHolder createHolder(ViewGroup parent) {

        return new ViewHolder(parent, itemLayout, itemSize, groupMode);
    }

    /*
     * 设置页面模式
     */
    private void setGroupMode(int groupMode, int itemLayout) {
        this.groupMode = groupMode;
        // Any mode other than 2 or 3 uses the three-column size, though groupMode keeps the value
        // passed.
        switch (groupMode) {
            case 1:
            default:
                itemSize = Dimens.screenWidth / 3;
                break;
            case 2:
                itemSize = Dimens.screenWidth / 6;
                break;
            case 3:
                itemSize = Dimens.screenWidth / 9;
                break;
        }
        // One pixel comes off each cell: on a 1080-pixel-wide screen, modes 1, 2 and 3 give 359,
        // 179 and 119.
        itemSize--;
        this.itemLayout = itemLayout;
    }

    /*
     * 初始化操作
     */
    private void init(Context context, List<T> items, int headerLayout, int itemLayout, int sectionMode) {
        this.items = items;
        this.headerLayout = headerLayout;
        this.context = context;
        setGroupMode(sectionMode, itemLayout);
        this.inflater = LayoutInflater.from(context);
    }

    /*
     * 绑定ViewHolder
     */
    private void bindImage(ViewHolder holder, int position, CollectionItem item,
                           int itemSize) {
        holder.root.setTag(R.id.tag_item, position);
        try {
            // The signature is the file's last-modified time, so the cached resized result is
            // reused only until the file changes; override decodes at cell size.
            Glide.with(context).load(((Photo) item).getPath()).placeholder(-1).diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(((Photo) item).getPath()).lastModified()))).override(itemSize, itemSize).into(holder.image);
        } catch (Exception e) {
            // If the cached load throws, the image is loaded again without the disk-cache strategy
            // or signature.
            Glide.with(context).load(((Photo) item).getPath()).placeholder(-1).override(itemSize, itemSize).into(holder.image);

        }

    }

    /*
     * 择时模式
     */
    @SuppressLint("SetTextI18n")
    private void bindSelectionState(ViewHolder holder, int position, boolean isVideo) {
        if (isVideo) {
            holder.playLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
        if (selectionMode) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            // selected and counts must have an entry for this position, supplied by setSelection,
            // setCounts or reset.
            if (selected[position]) {
                holder.checkCard.setVisibility(View.VISIBLE);
                holder.uncheckImage.setVisibility(View.GONE);
                holder.numberText.setText(counts[position] + "");
                if (activePosition != position) {
                    // A selected image is inset by a tenth of the cell on each side, for example
                    // 35 pixels when itemSize is 359.
                    holder.image.setPadding(itemSize / 10, itemSize / 10, itemSize / 10, itemSize / 10);
                } else {
                    // The just-tapped image keeps its padding for now; a background thread waits
                    // 200 ms and then sends a message whose handler applies the inset.
                    animatedImage = holder.image;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendMessage(new Message());
                        }
                    }).start();
                    // Clearing activePosition means only the first bind after setActivePosition
                    // takes the delayed path.
                    activePosition = -1;
                }

            } else {
                holder.checkCard.setVisibility(View.GONE);
                holder.uncheckImage.setVisibility(View.VISIBLE);
                // Dropping the inset keeps a recycled cell from showing a previous item's padding.
                holder.image.setPadding(0, 0, 0, 0);
            }
        } else {

            holder.checkLayout.setVisibility(View.GONE);
            holder.image.setPadding(0, 0, 0, 0);

        }
    }

    /*
     * 拿到分类Id
     */
    @Override
    public long getSectionId(int position) {
        // Dashes and spaces are stripped and the digits parsed: mode 1 keeps the whole string,
        // mode 2 its first six characters, mode 3 its first four, so YYYY-MM-DD gives YYYYMMDD,
        // YYYYMM or YYYY. Any other leftover character makes parseLong throw.
        String dateString = ((Photo) getItem(position)).getDateTaken().replace("-", "").replace(" ", "");
        switch (groupMode) {
            case 2:
                dateString = dateString.substring(0, 6);
                break;
            case 3:
                dateString = dateString.substring(0, 4);
                break;
        }
        return Long.parseLong(dateString);
    }

    /*
     * 拿到分类显示view
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        T item = getItem(position);
        String str = "";
        // Modes other than 1, 2 and 3 leave the header text empty.
        switch (groupMode) {
            case 1:
                str = ((Photo) item).getDayTitle();
                break;
            case 2:
                str = ((Photo) item).getMonthTitle();
                break;
            case 3:
                str = ((Photo) item).getYearTitle();
                break;
        }
        HeaderHolder holder;
        // Header views keep their holder in the plain view tag, unlike item cells, which use
        // R.id.tag_holder.
        if (convertView == null) {
            convertView = inflater.inflate(this.headerLayout, parent, false);

            holder = new HeaderHolder();

            holder.headerText = (TextView) convertView.findViewById(R.id.tv_header);

            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        holder.headerText.setText(str);

        return convertView;
    }

    /*
     * 设置选择模式
     */
    public void setSelectionMode(boolean m) {

        selectionMode = m;

    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    public void setSelection(boolean[] selection, int selectedCount) {
        this.selected = selection;
        this.selectedCount = selectedCount;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }


    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes list views ask isEnabled per position; BaseAdapter's isEnabled
        // still returns true.
        return false;
    }

    /**
     * Observers are notified before the fields change; the arrays come back all false and all
     * zero, sized to itemCount.
     */
    public void reset(int itemCount) {
        notifyDataSetChanged();
        selected = new boolean[itemCount];
        counts = new int[itemCount];
        activePosition = -1;
    }

    public void setActivePosition(int position) {
        activePosition = position;
    }

    /*
     * 拿到总数量
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
     * 拿到某个item
     */
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /*
     * 拿到某个ID
     */
    @Override
    public long getItemId(int position) {
        // The position itself is the ID, so IDs follow positions rather than items.
        return position;
    }

    /*
     * 拿到某个View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = createHolder(parent);
            holder.root.setTag(R.id.tag_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
        }
        final Photo item = (Photo) getItem(position);
        // Only day mode binds the overlay, since ViewHolder looks up those views only when
        // groupMode is 1.
        if (groupMode == 1) {
            bindSelectionState(holder, position, item.isVideo());
        }
        bindImage(holder, position, item, itemSize);
        return holder.root;
    }

    /*
     * 延时恢复选中图片的内边距，用于动画
     */
    private ImageView animatedImage;
    /**
     * Handler(Callback) binds to the looper of the thread that built the adapter, so the padding
     * change runs there, on whichever image animatedImage names when the message arrives.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            animatedImage.clearAnimation();
            animatedImage.setPadding(itemSize / 10, itemSize / 10, itemSize / 10, itemSize / 10);
            return true;

        }
    });

    /*
     * 相片和视频标签
     */
    public static class ViewHolder {
        final View root;
        ImageView image;

        private RelativeLayout checkLayout;
        private CardView checkCard;
        private ImageView uncheckImage;

        private LinearLayout playLayout;

        private TextView numberText;

        /**
         * Forces the cell's layout params to an itemSize square; in modes other than 1 the overlay
         * fields stay null.
         */
        public ViewHolder(ViewGroup parent, int layoutId, int itemSize, int groupMode) {
            root = Views.inflate(parent, layoutId);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            root.setLayoutParams(params);
            image = (ImageView) root.findViewById(R.id.iv_picture);
            if (groupMode == 1) {
                playLayout = (LinearLayout) root.findViewById(R.id.ll_play);
                uncheckImage = (ImageView) root.findViewById(R.id.iv_un_check);
                checkCard = (CardView) root.findViewById(R.id.cv_check);
                checkLayout = (RelativeLayout) root.findViewById(R.id.rl_check);
                numberText = (TextView) root.findViewById(R.id.tv_number);
                numberText.setTypeface(Fonts.fontDisplayRegularAlt);
            }

        }

    }

    protected class HeaderHolder {
        TextView headerText;
    }
}
