/*
 * Adapts a bitmap and an optional URL string to the NativeAd.Image interface, always reporting a
 * scale of 1.0.
 */
package ads.mediation

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.google.android.gms.ads.formats.NativeAd

class NativeAdImage : NativeAd.Image {

    private val uriString: String?
    private val drawable: BitmapDrawable

    constructor(dr: BitmapDrawable, url: String?) : super() {
        uriString = url
        drawable = dr
    }

    override fun getDrawable(): Drawable {
        return drawable
    }

    override fun getScale(): Double {
        return 1.0
    }

    /**
     * A null or empty string gives Uri.EMPTY. Any other string is returned as Uri.parse produces
     * it, and the EMPTY fallback is used only if that result is null.
     */
    override fun getUri(): Uri {
        if (uriString == null) {
            return Uri.EMPTY
        }
        uriString.takeIf { it.isNotEmpty() }?.let {
            Uri.parse(uriString)?.let {
                return it
            }
        }
        return Uri.EMPTY
    }
}
