/*
 * Google API client connection-failure listener with no state; it passes each failed
 * ConnectionResult straight to y6_2.a.
 */
package dispatch;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.y6_2;

public final class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        y6_2.a(result);
    }
}
