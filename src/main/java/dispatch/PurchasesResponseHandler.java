/*
 * Google Play Billing purchases-query listener that, when the response arrives, forwards its
 * stored wa_2 target and ra value, with the BillingResult and purchase list, to wa_2.a or wa_2.b.
 */
package dispatch;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.ra;
import com.inmobi.media.wa_2;

import java.util.List;

public final class PurchasesResponseHandler implements PurchasesResponseListener {
    public final wa_2 target;
    public final ra arg;
    public final int mode;

    public PurchasesResponseHandler(wa_2 target, ra arg, int mode) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // Mode 0 routes to wa_2.a and any other mode to wa_2.b; the raw List is passed on
        // unchanged.
        switch (mode) {
            case 0:
                wa_2.a(target, arg, result, purchases);
                break;
            default:
                wa_2.b(target, arg, result, purchases);
                break;
        }
    }
}
