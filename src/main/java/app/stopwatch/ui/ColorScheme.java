/*
 * Turns a color scheme name into a ColorScheme that holds the colors and resource ids the
 * stopwatch screens paint with. colorNames and every lookup array below are parallel: position i
 * in each array describes the scheme named colorNames[i], and each array holds 27 entries.
 * nameIndex maps a name back to its position. loadScheme uses that position to read the palette
 * array resource and the matching theme, drawables and colors. The result is cached in the static
 * instance and rebuilt only when a different name is requested.
 */
package app.stopwatch.ui;

import android.content.res.Resources;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.braretia.stopwatch.R;

import java.util.HashMap;

public final class ColorScheme {
    /**
     * Name this object was built for; loadScheme compares it with the requested name to decide
     * whether the cached instance can be reused.
     */
    public String schemeName;;
    /**
     * windowColor through secondaryTextColor are copied from palette entries 0 to 4, in field
     * order.
     */
    public int windowColor;
    public int toolbarColor;
    public int dividerColor;
    public int primaryTextColor;
    public int secondaryTextColor;

    /**
     * Taken from palette entries 6 and 7; entry 5 is never read.
     */
    public int accentColor;
    public int highlightColor;

    /**
     * Resource ids picked from themes, buttonDrawables, swirlDrawables and xDrawables at the
     * scheme's position.
     */
    public int themeRes;
    public int buttonRes;
    public int swirlRes;
    public int xRes;

    /**
     * Despite their names, these hold the backgroundColors and textColors entries: DKGRAY and
     * BLACK for most schemes, and a color of their own for the Blue, Green, Orange, Red and Lilac
     * background schemes.
     */
    public int grayColor;
    public int blackColor;

    /**
     * A name's position is the index into every other array, so adding, removing or reordering a
     * name means changing all the arrays at the same position.
     */
    public static final String[] colorNames = {
        // classic palettes
        "Pure Black", "Black Ice", "Black n Blue", "Bumble Bee", "Firefly", "Lava", "Candy", "Red",
        // white, pastel, lilac, green, orange, blue,
        "Pure White", "Pastel", "Lilac", "Green", "Orange", "Blue",
        "Blue Background", "Green Background", "Orange Background", "Red Background", "Yellow Background", "Lilac Background",
        // inverse of classic palettes
        "Inv Black Ice", "Inv Black n Blue", "Inv Bumble Bee", "Inv Firefly", "Inv Lava", "Inv Candy", "Inv Red",
    };

    /**
     * One color array resource per scheme; loadScheme reads entries 0 to 7 of the chosen array, so
     * each array must hold at least eight values.
     */
    public static final int[] paletteIds = {
        R.array.black_palette, R.array.dark_ice_palette,
        R.array.dark_blue_black_palette, R.array.dark_bee_palette, R.array.dark_lime_palette,
        R.array.dark_orange_palette, R.array.dark_pastel_palette,
        R.array.dark_red_palette, R.array.light_palette, R.array.light_pastel_palette,
        R.array.light_lilac_palette, R.array.light_green_palette, R.array.light_orange_palette,
        R.array.light_blue_palette, R.array.blue_palette, R.array.green_palette,
        R.array.orange_palette, R.array.red_palette, R.array.yellow_palette,
        R.array.lilac_palette, R.array.inv_ice_palette, R.array.inv_blue_black_palette,
        R.array.inv_bee_palette, R.array.inv_lime_palette, R.array.inv_orange_palette,
        R.array.inv_pastel_palette, R.array.inv_red_palette,
    };

    public static final int[] buttonDrawables = {
        R.drawable.black_custom_button, R.drawable.black_custom_button,
        R.drawable.black_custom_button, R.drawable.yellow_custom_button, R.drawable.green_custom_button,
        R.drawable.orange_custom_button, R.drawable.lilac_custom_button,
        R.drawable.red_custom_button, R.drawable.black_custom_button, R.drawable.lilac_custom_button,
        R.drawable.lilac_custom_button, R.drawable.green_custom_button, R.drawable.orange_custom_button,
        R.drawable.black_custom_button, R.drawable.button_dark_blue, R.drawable.button_teal,
        R.drawable.orange_custom_button, R.drawable.red_custom_button, R.drawable.yellow_custom_button,
        R.drawable.lilac_custom_button, R.drawable.black_custom_button, R.drawable.black_custom_button,
        R.drawable.yellow_custom_button, R.drawable.green_custom_button, R.drawable.orange_custom_button,
        R.drawable.lilac_custom_button, R.drawable.red_custom_button,
    };

    public static final int[] swirlDrawables = {
        R.drawable.swirl_darker, R.drawable.swirl_darker,
        R.drawable.swirl_darker, R.drawable.swirl_darker, R.drawable.swirl_darker,
        R.drawable.swirl_darker, R.drawable.swirl_darker,
        R.drawable.swirl_darker, R.drawable.swirl_dark, R.drawable.swirl_dark,
        R.drawable.swirl_dark, R.drawable.swirl_dark, R.drawable.swirl_dark,
        R.drawable.swirl_dark, R.drawable.swirl, R.drawable.swirl,
        R.drawable.swirl, R.drawable.swirl, R.drawable.swirl_dark,
        R.drawable.swirl, R.drawable.swirl_darker, R.drawable.swirl_darker,
        R.drawable.swirl_darker, R.drawable.swirl_darker, R.drawable.swirl_darker,
        R.drawable.swirl_darker, R.drawable.swirl_darker,
    };

    public static final int[] xDrawables = {
        R.drawable.x_dark, R.drawable.x_dark,
        R.drawable.x_dark, R.drawable.x_dark, R.drawable.x_dark,
        R.drawable.x_dark, R.drawable.x_dark,
        R.drawable.x_dark, R.drawable.x_dark, R.drawable.x_dark,
        R.drawable.x_dark, R.drawable.x_dark, R.drawable.x_dark,
        R.drawable.x_dark, R.drawable.x, R.drawable.x,
        R.drawable.x, R.drawable.x, R.drawable.x_dark,
        R.drawable.x, R.drawable.x_dark, R.drawable.x_dark,
        R.drawable.x_dark, R.drawable.x_dark, R.drawable.x_dark,
        R.drawable.x_dark, R.drawable.x_dark,
    };

    /**
     * The six background schemes at indexes 14 to 19 get a theme of their own; every other scheme
     * uses AppTheme.
     */
    public static final int[] themes = {
        R.style.AppTheme, R.style.AppTheme,
        R.style.AppTheme, R.style.AppTheme, R.style.AppTheme,
        R.style.AppTheme, R.style.AppTheme,
        R.style.AppTheme, R.style.AppTheme, R.style.AppTheme,
        R.style.AppTheme, R.style.AppTheme, R.style.AppTheme,
        R.style.AppTheme, R.style.BlueTheme, R.style.GreenTheme,
        R.style.OrangeTheme, R.style.RedTheme, R.style.YellowTheme,
        R.style.LilacTheme, R.style.AppTheme, R.style.AppTheme,
        R.style.AppTheme, R.style.AppTheme, R.style.AppTheme,
        R.style.AppTheme, R.style.AppTheme,
    };

    /**
     * Example: index 14, Blue Background, gets #1565c0 here and BlueTheme in themes, while index
     * 18, Yellow Background, keeps DKGRAY here.
     */
    public static final int[] backgroundColors = {
        Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY,
        Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY,
        Color.DKGRAY, Color.parseColor("#1565c0")/*blue 800*/, Color.parseColor("#00897b")/*teal 600*/,
        Color.parseColor("#e64a19")/*deep orange 700*/, Color.parseColor("#e53935")/*red 600*/, Color.DKGRAY,
        Color.parseColor("#8e24aa")/*purple 600*/, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY,
        Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY,
    };

    public static final int[] textColors = {
        Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
        Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
        Color.BLACK, Color.parseColor("#0d47a1")/*blue 900*/, Color.parseColor("#00695c")/*teal 800*/,
        Color.parseColor("#d84315")/*deep orange 800*/, Color.parseColor("#c62828")/*red 800*/, Color.BLACK,
        Color.parseColor("#6a1b9a")/*purple 800*/, Color.BLACK, Color.BLACK, Color.BLACK,
        Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
    };

    /**
     * Filled once by the static block below. It is a raw map, so values come back as Object and
     * are cast to int in loadScheme; a duplicated name would keep its last index.
     */
    public static final HashMap nameIndex = new HashMap();

    static {
        for (int i = 0; i < colorNames.length; i++)
            nameIndex.put(colorNames[i], i);
    }

    /**
     * Shared cached scheme: every caller receives the same object, so changing its fields affects
     * every holder.
     */
    public static ColorScheme instance;

    public static ColorScheme loadScheme(AppCompatActivity activity, String colorScheme) {
        // Rebuilds when nothing is cached yet or the requested name differs; asking for the
        // current name again returns the cached object without touching resources.
        if (instance == null || !instance.schemeName.equals(colorScheme)) {
            // Unknown names fall back to index 0, Pure Black, but schemeName still records the
            // requested name, so the same unknown name hits the cache next time.
            int index = nameIndex.containsKey(colorScheme) ? (int)nameIndex.get(colorScheme) : 0;
                
            Resources resources = activity.getResources();
            // Palette entry order: 0 window, 1 toolbar, 2 divider, 3 primary text, 4 secondary
            // text, 6 accent, 7 highlight.
            int[] palette = resources.getIntArray(paletteIds[index]);
            ColorScheme cs = new ColorScheme();

            cs.schemeName = colorScheme;
            cs.windowColor = palette[0];
            cs.toolbarColor = palette[1];
            cs.dividerColor = palette[2];
            cs.primaryTextColor = palette[3];
            cs.secondaryTextColor = palette[4];
            // skip palette[5]
            cs.accentColor = palette[6];
            cs.highlightColor = palette[7];

            cs.themeRes = themes[index];
            cs.buttonRes = buttonDrawables[index];
            cs.swirlRes = swirlDrawables[index];
            cs.xRes = xDrawables[index];

            cs.grayColor = backgroundColors[index];
            cs.blackColor = textColors[index];

            // Published only after every field has been filled.
            instance = cs;
        }
        return instance;
    }
}
