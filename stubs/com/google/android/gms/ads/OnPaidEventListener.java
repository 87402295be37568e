// Stand-in for Google Mobile Ads (not served by the registry here): hears the paid event of a shown ad.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
