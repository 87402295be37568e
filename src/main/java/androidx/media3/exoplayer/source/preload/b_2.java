/*
 * Adapts a Status predicate into one Condition: apply calls SourcePreloadControl.b when the stored
 * kind is 0 and SourcePreloadControl.c for every other kind.
 */
package androidx.media3.exoplayer.source.preload;

import functional.Condition;

public final class b_2 implements Condition {
    public final int b;

    public b_2(int kind) {
        this.b = kind;
    }

    @Override
    public final boolean apply(Object value) {
        int kind = this.b;
        DefaultPreloadManager.Status arg = (DefaultPreloadManager.Status) value;
        switch (kind) {
            case 0:
                return DefaultPreloadManager.SourcePreloadControl.b(arg);
            default:
                return DefaultPreloadManager.SourcePreloadControl.c(arg);
        }
    }
}
