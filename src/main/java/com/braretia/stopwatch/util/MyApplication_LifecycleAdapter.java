package com.braretia.stopwatch.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** @noinspection ALL*/
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  public final MyApplication target;

  public MyApplication_LifecycleAdapter(MyApplication target) {
    this.target = target;
  }

  @Override
  public final void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if(event == Lifecycle.Event.ON_START) {
      // Bit 1 in the logger marks onMoveToForeground as already called, so a shared logger makes
      // it run at most once per dispatch.
      if (hasLogger && !logger.approveCall("onMoveToForeground", 1)) {
        return;
      }
      target.onMoveToForeground();
    }
  }
}
