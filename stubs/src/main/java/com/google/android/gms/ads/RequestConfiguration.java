// Stand-in for the Google Mobile Ads SDK, which no registry here serves: test devices mean
// nothing to a stand-in that serves no ads.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
