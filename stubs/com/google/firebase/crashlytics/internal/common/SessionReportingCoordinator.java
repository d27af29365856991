// Stand-in for Crashlytics' report coordinator: tells whether the report was sent.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

public final class SessionReportingCoordinator {
    public boolean onReportSendComplete(Task task) {
        return task.isSuccessful();
    }
}
