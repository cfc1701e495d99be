/*
 * Builds Firebase Remote Config settings through a nested builder. Callers get the Firebase
 * builder from BuilderMR.getBuilder and set options on it directly. BuilderMR.build then turns it
 * into the settings object that FirebaseRemoteConfigMR.setConfigSettingsAsync unwraps.
 */
package com.ixvadex.remoteconfig.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigSettingsMR
{
    FirebaseRemoteConfigSettings firebaseRemoteConfigSettings;

    private FirebaseRemoteConfigSettingsMR( BuilderMR builderMR)
    {
        FirebaseRemoteConfigSettings.Builder builder=builderMR.getBuilder();
        // The builder is read only here, so options must be set on it before build is called.
        this.firebaseRemoteConfigSettings=builder.build();
    }

    public FirebaseRemoteConfigSettings getFirebaseRemoteConfigSettings()
    {
        return this.firebaseRemoteConfigSettings;
    }

    public static class BuilderMR
    {
        FirebaseRemoteConfigSettings.Builder builder;

        public BuilderMR()
        {
            this.builder=new FirebaseRemoteConfigSettings.Builder();
        }

        public FirebaseRemoteConfigSettings.Builder getBuilder()
        {
            return this.builder;
        }

        public FirebaseRemoteConfigSettingsMR build()
        {
            return new FirebaseRemoteConfigSettingsMR(this);
        }
    }
}
