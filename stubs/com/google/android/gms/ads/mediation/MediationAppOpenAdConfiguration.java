// Stand-in for Google Mobile Ads (not served by the registry here): a mediation adapter's app-open load request (see MediationAdConfiguration).
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationAppOpenAdConfiguration extends MediationAdConfiguration {
    public MediationAppOpenAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
