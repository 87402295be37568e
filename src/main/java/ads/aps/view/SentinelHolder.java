/*
 * Provides two separate AdWebUtils instances, created once when the class loads.
 */
package ads.aps.view;

public abstract class SentinelHolder {

    public static final AdWebUtils sentinelA = new AdWebUtils();
    public static final AdWebUtils sentinelB = new AdWebUtils();
}
