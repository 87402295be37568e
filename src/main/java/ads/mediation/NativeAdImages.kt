package ads.mediation

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import java.net.URL

/** Downloads a native ad's image; null when the address is not an image or can't be read. */
fun fetchImage(context: Context, url: String): NativeAdImage? = runCatching {
    val bytes = URL(url).openStream().use { it.readBytes() }
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
    NativeAdImage(BitmapDrawable(context.resources, bitmap), url)
}.getOrNull()
