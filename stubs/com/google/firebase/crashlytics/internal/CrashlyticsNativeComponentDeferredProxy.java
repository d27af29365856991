// Stand-in for Crashlytics' deferred native component: keeps the component once it is provided.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public final class CrashlyticsNativeComponentDeferredProxy {
    public Object component;

    public void onAvailable(Provider provider) {
        component = provider.get();
    }
}
