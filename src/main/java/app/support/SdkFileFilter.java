/*
 * Accepts or rejects each file by passing it to m6_2$f.a and returning that answer.
 */
package app.support;

import com.chartboost.sdk.impl.m6_2$f;

import java.io.File;
import java.io.FileFilter;

public final class SdkFileFilter
        implements FileFilter {
    public SdkFileFilter() {
    }

    @Override
    public final boolean accept(File pathName) {
        return m6_2$f.a(pathName);
    }
}
