// Stand-in for Firebase Remote Config (not served by any registry here): there is no backend, so a fetch fails and every value is the default it was given.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
