/*
 * Shows an image's time, size, path, width and height in a dimmed, blurred dialog fragment, taking
 * all five values as strings from the argument bundle. onAttach copies them into fields, and
 * onCreateDialog then fills the item_detail layout and wraps it in an AlertDialog. A tap on tv_ok
 * reports option 1 and a tap on tv_policy reports option 2 to the DetailActionListener; neither
 * tap dismisses the fragment itself.
 */
package com.belnovex.iphonephotoalbum.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class DetailDialogFragment extends SupportBlurDialogFragment {

    public interface DetailActionListener {

        void onOptionSelected(int option);

    }

    private String time;
    private String size;
    private String path;
    private String width;
    private String height;
    private DetailActionListener actionListener;

    /**
     * The bundle should hold string entries "time", "size", "path", "width" and "height"; any
     * missing key leaves that field null.
     */
    public static DetailDialogFragment newInstance(Bundle bundle) {
        DetailDialogFragment fragment = new DetailDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Reads the image details from the fragment arguments.
    @Override
    public void onAttach(Activity activity) {
        // getArguments() is dereferenced without a check, so the fragment must be created with
        // arguments, as newInstance does.
        super.onAttach(activity);
        Bundle bundle = getArguments();
        time = bundle.getString("time");
        size = bundle.getString("size");
        path = bundle.getString("path");
        width = bundle.getString("width");
        height = bundle.getString("height");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setActionListener(DetailActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected int getBlurRadius() {
        // The blur radius passed to the library's background blur.
        return 8;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_detail, null);
        ((TextView) view.findViewById(R.id.tv_time)).setText(time);
        ((TextView) view.findViewById(R.id.tv_width)).setText(width);
        ((TextView) view.findViewById(R.id.tv_height)).setText(height);
        ((TextView) view.findViewById(R.id.tv_size)).setText(size);
        ((TextView) view.findViewById(R.id.tv_path)).setText(path);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setActionListener must have been called before either button can be tapped.
                actionListener.onOptionSelected(1);
            }
        });
        view.findViewById(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onOptionSelected(2);
            }
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        setToolbar(null);
        return dialog;
    }
}
