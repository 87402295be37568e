// Stand-in for AppLovin MAX (not served by the registry here): the targeting segments given at initialization.
package com.applovin.mediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MaxSegmentCollection {
    private final List<MaxSegment> segments;

    private MaxSegmentCollection(List<MaxSegment> segments) {
        this.segments = segments;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return segments.toString();
    }

    public static final class Builder {
        private final List<MaxSegment> segments = new ArrayList<>();

        private Builder() {
        }

        public Builder addSegment(MaxSegment segment) {
            segments.add(segment);
            return this;
        }

        public MaxSegmentCollection build() {
            return new MaxSegmentCollection(Collections.unmodifiableList(new ArrayList<>(segments)));
        }
    }
}
