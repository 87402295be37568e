/*
 * Base activity for promo screens. It keeps static entry data shared by every instance, pager
 * fields that subclasses fill in their onCreate, and a shuffle helper. Its onCreate fixes the
 * requested orientation to whichever one the device is in when the activity is created.
 */
package com.braretia.stopwatch;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.Random;

public abstract class PromoActivity extends SherlockFragmentActivity {

    private final static int[] defaultIcons = { R.drawable.stopwatch_plus };
    private final static int[] defaultTitles = { R.string.stopWatchProTitle };
    private final static String[] defaultPackages = { "com.veltavo.stopwatch" };
    private final static boolean[] defaultFlags = new boolean[1];
    private final static int[] defaultCounts = new int[1];

    /**
     * These public statics start as the defaults and can be reassigned, and any change is seen by
     * every instance.
     */
    public static int[] icons = defaultIcons;
    public static int[] titles = defaultTitles;
    public static String[] packages = defaultPackages;
    public static boolean[] flags = defaultFlags;
    public static int[] counts = defaultCounts;

    AppPagerAdapter pagerAdapter;
    ViewPager pager;
    UnderlinePageIndicator indicator;

	/**
	 * This is read once when the instance is constructed, so reassigning icons later does not
	 * update it.
	 */
	int count = icons.length;

	/**
	 * Fisher–Yates shuffle in place: working down from the last index, each slot swaps with a
	 * random index in 0..i. For length 3, i=2 swaps with 0, 1 or 2.
	 */
	static void shuffle(int[] a){
        Random rnd = new Random();
        for(int i=a.length-1; i>=0; i--){
            int index = rnd.nextInt(i+1);
            int temp = a[index];
            a[index] = a[i];
            a[i] = temp;
        }
    }


    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);

        // Any orientation other than landscape or portrait leaves the requested orientation
        // unchanged.
        int orientation = this.getResources().getConfiguration().orientation;
        if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        } else if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
            this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

    }


}
