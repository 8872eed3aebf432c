/*
 * Stand-in for the exit-dialog library (not served): asks whether to leave the app; confirming
 * finishes the activity, and canExit() then answers true.
 */
package exit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitDialog {

    private final Activity activity;
    private final AlertDialog dialog;
    private final int color;
    private boolean confirmed;

    public ExitDialog(Activity activity, String message, int iconRes, int color) {
        this.activity = activity;
        this.color = color;
        dialog = new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle("Exit?")
                .setMessage(message)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirmed = true;
                        ExitDialog.this.activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public void show() {
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean canExit() {
        return confirmed;
    }
}
