// Stand-in for Segment's Google Analytics integration, whose Play Services analytics library is not
// served here. Segment makes it only when its project settings name it; it forwards nothing.
package com.segment.analytics.android.integrations.google.analytics;

import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

public class GoogleAnalyticsIntegration extends Integration<Void> {
    public static final Integration.Factory FACTORY = new Integration.Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return new GoogleAnalyticsIntegration();
        }

        @Override
        public String key() {
            return "Google Analytics";
        }
    };
}
