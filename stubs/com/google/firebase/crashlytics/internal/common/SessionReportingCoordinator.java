// Stand-in for Crashlytics' report coordinator: b(coordinator, task) tells whether the report was sent.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

public final class SessionReportingCoordinator {
    public static Boolean b(SessionReportingCoordinator coordinator, Task task) {
        return task.isSuccessful();
    }
}
