package app.segment;

import com.applovin.mediation.MaxSegmentCollection;

/**
 * The segments AdManager gives AppLovin's init: AppLovin's own segment collection builder.
 */
public final class MaxSegmentFactory {
    private MaxSegmentFactory() {
    }

    public static MaxSegmentCollection.Builder newBuilder() {
        return MaxSegmentCollection.builder();
    }
}
