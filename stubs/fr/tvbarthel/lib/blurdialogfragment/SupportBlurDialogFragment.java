/*
 * Stand-in for the blur dialog library's support DialogFragment (not served): a plain
 * DialogFragment that dims behind its dialog when isDimmingEnable() is true; no blur renderer.
 */
package fr.tvbarthel.lib.blurdialogfragment;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

public class SupportBlurDialogFragment extends DialogFragment {

    /** Whether to dim behind the dialog. */
    protected boolean isDimmingEnable() {
        return false;
    }

    /** The blur radius; the stand-in draws no blur. */
    protected int getBlurRadius() {
        return 8;
    }

    /** The toolbar to leave unblurred (null: none); with no blur there is nothing to leave out. */
    public void setToolbar(Toolbar toolbar) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isDimmingEnable()) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
