package technology.strawnetwork.data_entry.Util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with one button. setPositiveButton is the last call of the chain and shows it.
 */
public class MessageDialog {

    private final AlertDialog.Builder builder;

    public MessageDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public MessageDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * Shows the dialog on each call, so it must come last and only once. Later setMessage calls do
     * not change a shown dialog.
     */
    public MessageDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        builder.show();
        return this;
    }
}
