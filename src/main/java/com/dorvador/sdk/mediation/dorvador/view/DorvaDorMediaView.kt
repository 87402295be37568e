/*
 * A FrameLayout that fills itself with one ImageView each time it is attached to a window and
 * loads mediaContent.url into it with Glide. mediaContent must be set before attachment, or the
 * view stays empty until a later attach.
 */
package com.dorvador.sdk.mediation.dorvador.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import media.MediaContent
import util.dpToPx

class DorvaDorMediaView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    /**
     * lateinit, so reading it unset throws; onAttachedToWindow checks isInitialized first.
     */
    lateinit var mediaContent: MediaContent

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (::mediaContent.isInitialized) {
            // The image of an earlier attach is replaced, not stacked.
            removeAllViews()
            val image = ImageView(context)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            lp.gravity = Gravity.CENTER
            // An 8 dp inset on the start and end sides, which follow layout direction.
            lp.marginStart = dpToPx(context, 8)
            lp.marginEnd = dpToPx(context, 8)
            image.layoutParams = lp
            addView(image)

            // The application context ties the load to the app lifecycle rather than the host
            // Activity.
            Glide.with(context.applicationContext).load(mediaContent.url).into(image)
        }
    }

}
