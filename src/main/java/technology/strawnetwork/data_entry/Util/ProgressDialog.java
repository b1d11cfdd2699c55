package technology.strawnetwork.data_entry.Util;

import android.content.Context;

/**
 * The progress dialog shown while a request runs.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // Not cancelable, so only dismiss closes it when the request ends.
        setCancelable(false);
    }
}
