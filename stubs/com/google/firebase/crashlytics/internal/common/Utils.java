// Stand-in for Crashlytics' Utils: counts the latch down once the task has completed.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class Utils {
    public static Object countDown(CountDownLatch latch, Task task) {
        latch.countDown();
        return null;
    }
}
