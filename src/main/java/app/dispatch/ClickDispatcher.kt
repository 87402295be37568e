package app.dispatch

import android.app.AlertDialog
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.dorvador.sdk.mediation.dorvador.DorvaDorInterstitialActivity
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.chartboost.sdk.impl.j9
import com.chartboost.sdk.impl.`j9$b`
import com.chartboost.sdk.impl.ok
import com.chartboost.sdk.impl.v8
import com.google.android.material.datepicker.z_2
import com.google.android.material.textfield.s_2
import com.inmobi.media.E8
import com.inmobi.media.x2
import com.ogury.ad.internal.a2_2
import com.smaato.sdk.core.mvvm.view.SmaatoSdkViewDelegate
import com.smaato.sdk.core.ui.WatermarkImageButton
import ads.mediation.NativeAdMapperImpl
import ads.adapter.VideoBannerAd
import dialogs.DialogController

// Handles a click with one of several actions, chosen by kind, against target.
class ClickDispatcher(val target: Any,
                      val kind: Int) : View.OnClickListener {
    /**
     * Target must have the type cast for its kind. Kinds 1 and 14 need a non-null view, and any
     * kind above 17 goes to v8.
     */
    override fun onClick(view: View?) { when (kind) {
        0 -> a2_2.a(target as a2_2, view)
        1 -> (target as NativeAdMapperImpl).handleClick(view!!)
        // Controls are shown only while playing is false.
        2 -> (target as VideoBannerAd).run { if (!playing) showControls() }
        3 -> MaxNativeAdView.b((target as MaxNativeAd), view)
        4 -> (target as z_2<*>).run {
            // C's enabled state is taken from b().V() before A toggles and the mode flips.
            C.isEnabled = b().V()
            A.toggle()
            // Switch between the two input modes.
            p = if (p == 1) 0 else 1
            f(A)
            e()
        }
        5 -> (target as com.google.android.material.textfield.c_2).run {
            val editText = i
            // Nothing happens when i is null. Otherwise the text is cleared and q() runs.
            if (editText != null) {
                editText.text?.clear()
                q()
            }
        }
        6 -> (target as com.google.android.material.textfield.h).u()
        7 -> (target as s_2).run { if (f_2 != null) {
            // The cursor position is read before the swap and restored afterwards when it is not
            // negative.
            val selection = f_2!!.selectionEnd
            // A password transformation is removed, and any other one is replaced by a password
            // transformation, so each click toggles masking.
            if (f_2 != null && f_2!!.transformationMethod is PasswordTransformationMethod) {
                f_2!!.transformationMethod = null
            } else {
                f_2!!.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            if (selection >= 0) f_2!!.setSelection(selection)
            q()
        } }
        8 -> SmaatoSdkViewDelegate.b((target as SmaatoSdkViewDelegate), view)
        9 -> WatermarkImageButton.a((target as WatermarkImageButton), view)
        10 -> (target as DorvaDorInterstitialActivity).finish()
        11 -> E8.a((target as E8), view)
        12 -> x2.a((target as x2), view)
        13 -> (target as DialogController).dialog.dismiss()
        14 -> (target as NativeAdMapperImpl).handleClick(view!!)
        15 -> (target as AlertDialog).dismiss()
        16 -> `j9$b`.a((target as j9), view)
        17 -> ok.a((target as ok), view)
        else -> v8.a((target as v8), view)
    } }
}
