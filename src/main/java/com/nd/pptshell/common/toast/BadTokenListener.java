package com.nd.pptshell.common.toast;

import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * Receives the toast whose show failed because its context was not valid; callers pass a non-null
 * toast.
 */
public interface BadTokenListener {

  /**
   * If an error trying to show a Toast because the context is not valid.
   *
   * @param toast
   */
  void onBadTokenCaught(@NonNull Toast toast);
}
