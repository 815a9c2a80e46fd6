/*
 * Uncaught-exception handler that turns a crash into the launch of a chosen error activity. The
 * stack trace is carried as text in two extras, and then the process ends.
 */
package com.calbevio.json;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter
  implements Thread.UncaughtExceptionHandler
{
  private final Context context;
  private final Class errorActivity;

  public CrashReporter(Context context, Class errorActivity)
  {
    this.context = context;
    this.errorActivity = errorActivity;
  }

  // Opens the error activity with the stack trace, then ends the process.
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    StringWriter writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    throwable.printStackTrace(printWriter);
    // The trace is also written to standard output.
    System.out.println(writer);
    Intent intent = new Intent(this.context, this.errorActivity);
    String stackTrace = writer.toString();
    // The uncaughtException extra carries a prefix, while stacktrace holds the bare trace.
    intent.putExtra("uncaughtException", "Exception is: " + writer.toString());
    intent.putExtra("stacktrace", stackTrace);
    this.context.startActivity(intent);
    // The activity is started first; only then are the process killed and the VM exited, so
    // nothing after the crash keeps running.
    Process.killProcess(Process.myPid());
    System.exit(0);
  }
}
