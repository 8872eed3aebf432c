/*
 * Builds the panel for one adjustment from its fragment arguments. type_edit picks the label and
 * the bar's range, process sets the starting position, and every later bar move goes out as a
 * local broadcast carrying the type and the new value. For types 7 and 8 it also fills a row with
 * a thumbnail of every file in the assets' texture folder. It highlights the entry at
 * scratch_position, and a tap moves the highlight and broadcasts the chosen path and index.
 */
package com.melralin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melralin.R;
import com.melralin.util.ImageUtils;

import java.io.IOException;

/**
 * The panel of one adjustment (type_edit 1 to 10, in EditActivity's order): a bar from the current
 * value that broadcasts each new value; blend (7) and overlay (8) also offer the textures in assets.
 */
public class EditFragment extends Fragment {
    /**
     * Indexed by type_edit minus one, so type 1 reads edit_exposure and type 10 edit_highlight; a
     * type outside 1 to 10 throws ArrayIndexOutOfBoundsException when the label is set.
     */
    private static final int[] NAMES = {R.string.edit_exposure, R.string.edit_brightness, R.string.edit_contrast,
            R.string.edit_saturation, R.string.edit_sharpen, R.string.edit_vignette, R.string.edit_blend,
            R.string.edit_overlay, R.string.edit_temperature, R.string.edit_highlight};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        final int type = getArguments().getInt("type_edit");
        ((TextView) view.findViewById(R.id.tvEditName)).setText(NAMES[type - 1]);
        SeekBar seekBar = view.findViewById(R.id.seekEdit);
        // saturation runs to twice the image's, overlay is an image alpha, the rest are percents
        seekBar.setMax(type == 4 ? 200 : type == 8 ? 255 : 100);
        // A stored value above the range chosen above is clamped by SeekBar, e.g. 150 on a type 1
        // bar shows as 100.
        seekBar.setProgress(getArguments().getInt("process"));
        // The listener is attached after setProgress, so the starting value is not broadcast back
        // to the receiver.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sent on every step while dragging, not only on release, and also when the
                // progress is changed from code.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("broardcast_send_process").putExtra("type_edit", type).putExtra("send_process", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        if (type == 7 || type == 8) {
            // kind also builds the action and extra names, e.g. type 8 sends
            // broadcast_send_overlay with overlay_path and overlay_position.
            showTextures((LinearLayout) view.findViewById(R.id.layoutTexture), type == 7 ? "scratch" : "overlay");
        }
        return view;
    }

    /** One thumbnail per texture; a tap broadcasts its path and place, as broadcast_send_scratch or _overlay. */
    private void showTextures(final LinearLayout row, final String kind) {
        String[] names;
        try {
            // Positions broadcast later are indexes into this array, in the order
            // AssetManager.list returns.
            names = getActivity().getAssets().list("texture");
        } catch (IOException e) {
            // If the folder cannot be listed, the row is left empty and no texture can be picked.
            return;
        }
        // 48dp in pixels, e.g. 96 at density 2.0, with a padding of a twelfth of that (8 pixels)
        // on each side.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // -1 when the argument is absent; it matches no index, so no thumbnail starts highlighted.
        int chosen = getArguments().getInt("scratch_position", -1);
        for (int i = 0; i < names.length; i++) {
            final String path = "texture/" + names[i];
            // Copied into finals so each click listener keeps its own index and path.
            final int position = i;
            ImageView image = new ImageView(getActivity());
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            image.setPadding(size / 12, size / 12, size / 12, size / 12);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // loadBitmap returns null when the file cannot be read, which leaves an empty but
            // still clickable thumbnail.
            image.setImageBitmap(ImageUtils.loadBitmap(getActivity(), path));
            image.setBackgroundColor(i == chosen ? Color.WHITE : Color.TRANSPARENT);
            image.setOnClickListener(v -> {
                // Compares each child index with position, so the highlight lines up only while
                // this loop is the sole source of the row's children.
                for (int j = 0; j < row.getChildCount(); j++) {
                    row.getChildAt(j).setBackgroundColor(j == position ? Color.WHITE : Color.TRANSPARENT);
                }
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("broadcast_send_" + kind)
                        .putExtra(kind + "_path", path).putExtra(kind + "_position", position));
            });
            row.addView(image);
        }
    }
}
