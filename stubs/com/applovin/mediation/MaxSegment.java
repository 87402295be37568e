// Stand-in for AppLovin MAX (not served by the registry here): one targeting segment, a key and its values.
package com.applovin.mediation;

import java.util.List;

public final class MaxSegment {
    private final int key;
    private final List<Integer> values;

    public MaxSegment(int key, List<Integer> values) {
        this.key = key;
        this.values = values;
    }

    @Override
    public String toString() {
        return key + "=" + values;
    }
}
