/*
 * A FrameLayout that acts as its own click listener; its attach and click callbacks add nothing
 * beyond the parent's attach handling.
 */
package com.dorvador.sdk.mediation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class MediationNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onClick(view: View?) {

    }
}
