/*
 * Builds a lookup table from each AdType ordinal to a fixed case number, from 1 for BANNER up to 6
 * for APP_OPEN, so the table can serve as a switch key.
 */
package admob;

import com.dorvador.sdk.mediation.AdType;

public abstract class AdTypeSwitchMap {
    public static final int[] AD_TYPE_SWITCH_MAP;

    static {
        // The table is sized from values(), so every ordinal of the linked enum is a valid index;
        // ordinals not assigned below keep 0.
        int[] iArr = new int[AdType.values().length];
        // constants missing from the linked AdType are skipped
        try {
            iArr[AdType.BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[AdType.NATIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[AdType.INTERSTITIAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[AdType.REWARDED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[AdType.REWARDED_INTERSTITIAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[AdType.APP_OPEN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        AD_TYPE_SWITCH_MAP = iArr;
    }
}
