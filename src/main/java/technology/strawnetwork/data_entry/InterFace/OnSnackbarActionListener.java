/*
 * Single callback that MainActivity's snackbar retry uses to rerun app_settings.
 */
package technology.strawnetwork.data_entry.InterFace;

public interface OnSnackbarActionListener {
    void onAction();
}
