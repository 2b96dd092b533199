/*
 * Collects a title, a message and a confirm listener through chained setters, and show() then
 * builds a platform AlertDialog with one positive button that forwards to the listener. The
 * created dialog is kept so that dismiss() can close it later, and dismiss() before any show()
 * does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Small wrapper over android.app.AlertDialog with a title, a message and one "OK" button. The
 * dialog is built when show() is called.
 */
public class AlertDialogBuilder {

    private Context context;
    private String title;
    private String message;
    private OnConfirmListener onConfirmListener;
    private AlertDialog dialog;

    public interface OnConfirmListener {
        void onConfirm(AlertDialogBuilder dialog);
    }

    public AlertDialogBuilder(Context context, int type) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setOnConfirm(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    /**
     * Each call builds a fresh dialog and overwrites the stored one, so dismiss() reaches only the
     * most recently shown dialog.
     */
    public void show() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The button already closes the dialog; the listener may still call dismiss().
                    if (onConfirmListener != null) {
                        // Passes this wrapper rather than the platform dialog, so the listener
                        // acts only through this class's methods.
                        onConfirmListener.onConfirm(AlertDialogBuilder.this);
                    }
                }
            });
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
