package adrequests;

/**
 * The base of the ad controller and the handle an ad load passes on to its retries.
 */
public class AdRequestFactory {
}
