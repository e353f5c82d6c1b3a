/*
 * Stands in for the ads SDK's AdRequest and its Builder: the strings given to b are ignored,
 * since the stand-in sends no request.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder b(String value) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
