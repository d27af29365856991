// Stand-in for Crashlytics' report coordinator: records each report whose send succeeded.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class SessionReportingCoordinator {
    public final List<Object> sent = new ArrayList<>();

    /** Whether the report was sent. */
    public static Boolean b(SessionReportingCoordinator coordinator, Task task) {
        if (!task.isSuccessful()) {
            return false;
        }
        coordinator.sent.add(task.getResult());
        return true;
    }
}
