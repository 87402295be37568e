/*
 * Predicate whose kind b selects one of three static filters: one over header map entries, one
 * over header-name strings, and a string test on the HTTP data source.
 */
package androidx.media3.datasource;

import com.google.common.base.Predicate;

import java.util.Map;

public final class e_2 implements Predicate {
   public final int b;

   public e_2(int kind) {
      this.b = kind;
   }

   @Override
   public final boolean apply(Object object) {
      switch(this.b) {
         case 0:
            return DefaultHttpDataSource.NullFilteringHeadersMap.d((Map.Entry)object);
         case 1:
            return DefaultHttpDataSource.NullFilteringHeadersMap.f((String)object);
         // Every kind other than 0 or 1 falls through to this string test.
         default:
            return HttpDataSource.a((String)object);
      }
   }
}
