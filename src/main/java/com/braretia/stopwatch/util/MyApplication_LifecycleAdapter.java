package com.braretia.stopwatch.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import java.util.HashMap;

/** @noinspection ALL*/
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  public final MyApplication target;

  public MyApplication_LifecycleAdapter(MyApplication target) {
    this.target = target;
  }

  @Override
  public final void a(Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if(event == Lifecycle.Event.ON_START) {
      if (hasLogger) {
        HashMap calledMethods = logger.a;
        Integer previous = (Integer) calledMethods.get("onMoveToForeground");
        int mask = previous != null ? previous : 0;
        // Bit 1 in the logger's map marks onMoveToForeground as already called, so a shared logger
        // makes it run at most once per dispatch.
        boolean wasCalled = (mask & 1) != 0;
        calledMethods.put("onMoveToForeground", mask | 1);
        if (wasCalled) {
          return;
        }
      }
      target.onMoveToForeground();
    }
  }
}
