/*
 * Invoked by ConsentDismissListener after privacy settings reach the ad SDKs.
 */
package ads2;

public interface ConsentCallback {
    void onComplete();
}
