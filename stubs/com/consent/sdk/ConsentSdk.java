// Stand-in for the ConsentSdk library, an ad-consent service that is not served. It asks no
// server: the user is outside the EEA and consent is non-personalized unless a test sets otherwise.
package com.consent.sdk;

import android.content.Context;

public class ConsentSdk {

    /**
     * Set by tests only.
     */
    public static boolean withinEea = false;
    public static boolean personalized = false;

    public static boolean isUserLocationWithinEea(Context context) {
        return withinEea;
    }

    public static boolean isConsentPersonalized(Context context) {
        return personalized;
    }

    public void checkConsent(ConsentCallback callback) {
        callback.onResult(personalized);
    }

    /**
     * Answers with the current status: 1 personalized, 0 non-personalized.
     */
    public void requestConsent(ConsentStatusCallback callback) {
        callback.onResult(true, personalized ? 1 : 0);
    }

    public interface ConsentCallback {
        void onResult(boolean requestResult);
    }

    public interface ConsentStatusCallback {
        void onResult(boolean changeSuccessful, int consentStatus);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setTestDeviceId(String testDeviceId) {
            return this;
        }

        public Builder setLogTag(String tag) {
            return this;
        }

        public Builder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            return this;
        }

        public Builder setPublisherId(String publisherId) {
            return this;
        }

        public ConsentSdk build() {
            return new ConsentSdk();
        }
    }
}
