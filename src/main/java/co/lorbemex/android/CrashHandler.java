/*
 * Process-wide uncaught exception handler that fingerprints the last crash in private preferences
 * and either reports it or, on a quick repeat, restores differently, then kills the process.
 * uncaughtException filters by package, isDuplicateCrash compares against the stored fingerprint,
 * saveCrashInfo writes it, and reportCrash picks a restore mode from whichever service is running.
 * Crashes outside the package, and any exception raised while handling one, go to the wrapped
 * default handler.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import co.lorbemex.android.activity.UjetRestoreActivity;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

/**
 * Handles only crashes with a co.lorbemex.android frame. A repeat of the same crash within 15 minutes
 * (900,000 ms) starts the duplicate-restore path instead of another report.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  // A crash repeated within this time counts as a duplicate
  private static final long DURATION_TIME = 15 * 60 * 1000;

  public final Context context;
  /**
   * May be null; it is then skipped and the crash is not forwarded anywhere.
   */
  public final Thread.UncaughtExceptionHandler defaultHandler;
  /**
   * Holds a single crash fingerprint under the keys time, cls, msg, st_line, st_cls, st_file and
   * st_method.
   */
  public final SharedPreferences preferences;

  public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
    this.context = context;
    this.defaultHandler = defaultHandler;
    this.preferences = context.getSharedPreferences("co.lorbemex.android.crash", Context.MODE_PRIVATE);
  }

  /**
   * Checks the frames of the error and its direct cause, not deeper causes, for any of the three
   * service classes; the result picks restore mode 5 or 4 for a repeated crash.
   */
  public final boolean isServiceException(Throwable error) {
    if (error != null && error.getStackTrace() != null) {
      for (StackTraceElement element : error.getStackTrace()) {
        if (element.getClassName().equals(UjetCallService.class.getName())) {
          return true;
        }

        if (element.getClassName().equals(UjetChatService.class.getName())) {
          return true;
        }

        if (element.getClassName().equals(UjetInAppIvrCallService.class.getName())) {
          return true;
        }
      }
    }

    if (error != null && error.getCause() != null && error.getCause().getStackTrace() != null) {
      for (StackTraceElement element : error.getCause().getStackTrace()) {
        if (element.getClassName().equals(UjetCallService.class.getName())) {
          return true;
        }

        if (element.getClassName().equals(UjetChatService.class.getName())) {
          return true;
        }

        if (element.getClassName().equals(UjetInAppIvrCallService.class.getName())) {
          return true;
        }
      }
    }

    return false;
  }

  public final boolean isDuplicateCrash(Throwable error) {
    // With no saved crash the time defaults to 0, so the difference is far above the window and
    // the first crash is never a duplicate. For example, a crash saved 10 minutes ago gives
    // 600,000 ms and goes on to the field checks, while one saved 16 minutes ago returns false
    // here.
    long crashTime = preferences.getLong("time", 0);
    long currentTime = System.currentTimeMillis();

    if (currentTime - crashTime > DURATION_TIME) {
      return false;
    }

    String clsName = preferences.getString("cls", null);
    String message = preferences.getString("msg", null);

    int line = preferences.getInt("st_line", 0);
    // fileName receives the stored top-frame class name and classFileName the file name, matching
    // how saveCrashInfo wrote st_cls and st_file.
    String fileName = preferences.getString("st_cls", null);
    String classFileName = preferences.getString("st_file", null);
    String methodName = preferences.getString("st_method", null);

    if (!error.getClass().getName().equals(clsName)) {
      return false;
    }

    // A null message never counts as a duplicate, even when the stored message is also null.
    if (error.getMessage() == null || !error.getMessage().equals(message)) {
      return false;
    }

    // Only the top stack frame is compared below, so an empty trace cannot match.
    if (error.getStackTrace() == null || error.getStackTrace().length <= 0) {
      return false;
    }

    if (error.getStackTrace()[0].getLineNumber() != line) {
      return false;
    }

    if (!error.getStackTrace()[0].getClassName().equals(fileName)) {
      return false;
    }

    if (!error.getStackTrace()[0].getFileName().equals(classFileName)) {
      return false;
    }

    if (!error.getStackTrace()[0].getMethodName().equals(methodName)) {
      return false;
    }

    return true;
  }

  /**
   * Requires a non-empty stack trace, since the top frame is read directly. commit writes
   * synchronously, so the fingerprint is on disk before the process is killed right after.
   */
  public final void saveCrashInfo(Throwable error) {
    String clsName = error.getClass().getName();
    String message = error.getMessage();
    StackTraceElement element = error.getStackTrace()[0];

    preferences.edit()
      .putLong("time", System.currentTimeMillis())
      .putString("cls", clsName)
      .putString("msg", message)
      .putInt("st_line", element.getLineNumber())
      .putString("st_cls", element.getClassName())
      .putString("st_file", element.getFileName())
      .putString("st_method", element.getMethodName())
      .commit();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable error) {
    // An error counts as the SDK's if any frame of it or of its direct cause lies in this package.
    boolean fromSdk = false;

    if (error != null && error.getStackTrace() != null) {
      for (StackTraceElement element : error.getStackTrace()) {
        if (element.getClassName().startsWith("co.lorbemex.android.")) {
          fromSdk = true;
          break;
        }
      }
    }

    if (error != null && error.getCause() != null && error.getCause().getStackTrace() != null) {
      for (StackTraceElement element : error.getCause().getStackTrace()) {
        if (element.getClassName().startsWith("co.lorbemex.android.")) {
          fromSdk = true;
          break;
        }
      }
    }

    if (!fromSdk) {
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, error);
      }
      return;
    }

    try {
      // Clearing the fingerprint resets the count: the first crash is saved and reported, an
      // identical one within 15 minutes restores with mode 5 or 4, and a third is treated as new
      // again.
      if (isDuplicateCrash(error)) {
        preferences.edit().clear().commit();

        if (isServiceException(error)) {
          UjetRestoreActivity.startRestore(context, "UNCAUGHT EXCEPTION 2", error, 5);
        } else {
          UjetRestoreActivity.startRestore(context, "UNCAUGHT EXCEPTION 2", error, 4);
        }
      } else {
        saveCrashInfo(error);
        reportCrash("UNCAUGHT EXCEPTION", error);
      }

      // Both paths end the process; killProcess normally ends it at once, and exit is a further
      // way out with status 10.
      Process.killProcess(Process.myPid());
      System.exit(10);

    } catch (Exception e) {
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, error);
      }
    }
  }

  /**
   * Tests the services in a fixed order and the first running one wins: call gives mode 1, chat 2,
   * in-app IVR 3, and none 0.
   */
  public final void reportCrash(String reason, Throwable error) {
    if (UjetUtils.isServiceRunning(context, UjetCallService.class)) {
      UjetRestoreActivity.startRestore(context, reason, error, 1);

    } else if (UjetUtils.isServiceRunning(context, UjetChatService.class)) {
      UjetRestoreActivity.startRestore(context, reason, error, 2);

    } else if (UjetUtils.isServiceRunning(context, UjetInAppIvrCallService.class)) {
      UjetRestoreActivity.startRestore(context, reason, error, 3);
    } else {
      UjetRestoreActivity.startRestore(context, reason, error, 0);
    }
  }
}
