// Stand-in for the ad SDK (Google Mobile Ads and its native templates); see the README.
package com.google.android.gms.ads;

/**
 * Part of the ad SDK stand-in: why an ad failed.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        // Gives only the code and message; the SDK's AdError prints a JSON form.
        return code + ": " + message;
    }
}
