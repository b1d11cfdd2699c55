/*
 * Declares no methods, so implementing it adds no behaviour to a class.
 */
package technology.strawnetwork.data_entry.InterFace;

public interface InterstitialAdView {
}
