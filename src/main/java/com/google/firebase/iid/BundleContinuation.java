/*
 * Task continuation that unwraps a Bundle result and passes it, with the stored registrar, to a
 * static helper on zzr.
 */
package com.google.firebase.iid;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

final class BundleContinuation implements Continuation<Bundle, Object> {
  private final zzr registrar;

  BundleContinuation(zzr registrar) {
    this.registrar = registrar;
  }

  @Override
  public final Object then(@NonNull Task<Bundle> task) throws Exception {
    // getResult rethrows an IOException failure as it is, while other failures surface wrapped in
    // a runtime exception.
    return zzr.access$2800(this.registrar, task.getResult(IOException.class));
  }
}
