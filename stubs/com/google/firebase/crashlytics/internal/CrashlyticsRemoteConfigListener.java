// Stand-in for Crashlytics' remote-config listener: holds the remote config it is registered with.
package com.google.firebase.crashlytics.internal;

public final class CrashlyticsRemoteConfigListener {
    public Object remoteConfig;
}
