/*
 * Wraps Firebase Remote Config so callers deal with this type and FirebaseRemoteConfigSettingsMR
 * rather than Firebase's own classes. Every method forwards straight to the wrapped object, and
 * settings come in through the settings wrapper.
 */
package com.ixvadex.remoteconfig.firebase;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseRemoteConfigMR
{
    FirebaseRemoteConfig firebaseRemoteConfig;

    private FirebaseRemoteConfigMR(FirebaseRemoteConfig firebaseRemoteConfig)
    {
        this.firebaseRemoteConfig=firebaseRemoteConfig;
    }

    public static FirebaseRemoteConfigMR getInstance()
    {
        // Each call makes a new wrapper, but all of them forward to the same default
        // FirebaseRemoteConfig, so settings and fetched values are shared.
        return new FirebaseRemoteConfigMR(FirebaseRemoteConfig.getInstance());
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettingsMR settings)
    {
        return this.firebaseRemoteConfig.setConfigSettingsAsync(settings.getFirebaseRemoteConfigSettings());
    }

    public Task<Void> setDefaultsAsync(int resourceId)
    {
        return this.firebaseRemoteConfig.setDefaultsAsync(resourceId);
    }

    public Task<Boolean> fetchAndActivate()
    {
        return this.firebaseRemoteConfig.fetchAndActivate();
    }

    public boolean getBoolean(String key)
    {
        return this.firebaseRemoteConfig.getBoolean(key);
    }

    public Long getLong(String key)
    {
        // Firebase's primitive long is boxed here, so the result is never null.
        return this.firebaseRemoteConfig.getLong(key);
    }

    public String getString(String key)
    {
        return this.firebaseRemoteConfig.getString(key);
    }
}
