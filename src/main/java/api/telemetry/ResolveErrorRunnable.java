/*
 * Chooses, on the main thread, how to handle a connection result taken from a source, and does
 * nothing unless the lifecycle fragment is active. The choices are tried in this order: start the
 * result's own resolution as an activity; show an error dialog when the resolver has a resolution
 * intent for the error code; show a dialog with a registered listener for code 18; otherwise
 * report the failure to the fragment with the source's request id.
 */
package api.telemetry;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.MainThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import app.clientsettings.Checks;

public final class ResolveErrorRunnable implements Runnable {
  public final LifecycleFragment lifecycleCallback;
  public final ConnectionResultSource resultSource;

  public ResolveErrorRunnable(LifecycleFragment fragment, ConnectionResultSource resultSource) {
    this.lifecycleCallback = fragment;
    this.resultSource = resultSource;
  }

  @Override
  @MainThread
  public final void run() {
    // Nothing to do once the fragment is no longer active
    if (!lifecycleCallback.active) {
      return;
    }

    ConnectionResult result = this.resultSource.getConnectionResult();
    if (result.hasResolution()) {
      LifecycleCallback callback = this.lifecycleCallback;
      // GoogleApiActivity wraps the resolution together with the source's request id, and this
      // path uses request code 1.
      callback.mLifecycleFragment.startActivityForResult(
          GoogleApiActivity.OOOOO0O(
              callback.getActivity(), Checks.checkNotNull(result.getResolution()), this.resultSource.getRequestId(), false),
          1);
    } else if (this.lifecycleCallback.errorResolver.getErrorResolutionIntent(
        this.lifecycleCallback.getActivity(), result.getErrorCode(), null) != null) {
      // Request code 2 here, versus 1 above, separates the dialog path from the resolution path.
      this.lifecycleCallback.errorResolver.showErrorDialog(
          this.lifecycleCallback.getActivity(),
          this.lifecycleCallback.mLifecycleFragment,
          result.getErrorCode(),
          2,
          this.lifecycleCallback);
    } else if (result.getErrorCode() == 18) {
      // Show a dialog and register a listener that is handed that dialog
      Dialog dialog = this.lifecycleCallback.errorResolver.showDialog(this.lifecycleCallback.getActivity(), this.lifecycleCallback);
      LifecycleFragment fragment = this.lifecycleCallback;
      Context applicationContext = fragment.getActivity().getApplicationContext();
      DialogDismissListener listener = new DialogDismissListener(this, dialog);
      fragment.errorResolver.registerDialogListener(applicationContext, listener);
    } else {
      // Reached only when none of the three handling paths applies.
      LifecycleFragment.reportFailure(this.lifecycleCallback, result, this.resultSource.getRequestId());
    }
  }
}
