/*
 * Single-method callback that hands a url string to its implementer.
 */
package technology.strawnetwork.data_entry.InterFace;

public interface VideoAd {
    void videoAdClick(String url);
}
