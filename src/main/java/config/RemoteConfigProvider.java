package config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Holds the FirebaseRemoteConfig that RemoteConfigFetcher set up, for the readers of its values. */
public final class RemoteConfigProvider {
    private static final RemoteConfigProvider instance = new RemoteConfigProvider();
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigProvider() {}

    public static RemoteConfigProvider getInstance() {
        return instance;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}
