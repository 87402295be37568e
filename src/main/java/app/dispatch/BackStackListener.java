/*
 * Shared FragmentManager back-stack listener: kind 0 forwards each change to wa_2.a, and any other
 * kind goes to PreferenceHeaderFragmentCompat.a. target is cast to the matching type, so it must
 * agree with kind or the cast fails.
 */
package app.dispatch;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceHeaderFragmentCompat;

import com.ogury.ad.internal.wa_2;

public final class BackStackListener
    implements FragmentManager.OnBackStackChangedListener
{

    public final int kind;
    public final Object target;

    public BackStackListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackStackChanged()
    {
        switch(kind)
        {
        case 0:
            wa_2.a((wa_2)target);
            return;

        default:
            PreferenceHeaderFragmentCompat.a((PreferenceHeaderFragmentCompat)target);
            return;
        }
    }
}
