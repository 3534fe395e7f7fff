/*
 * Static helpers: one passes a LogSafeRunnable straight to another utility, the other logs a
 * throwable as a warning.
 */
package app.safety;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;
import io.bidmachine.utils.b_2;

public final class SafeRunner {

    @CallSuper
    public static void runSafely(LogSafeRunnable runnable) {
        b_2.a(runnable);
    }

    @CallSuper
    public static void logError(LogSafeRunnable runnable, @NonNull Throwable e) throws Throwable {
        // Logs the throwable at warning level; nothing is rethrown here.
        Logger.w(e);
    }
}
