package moduleinstall;

import androidx.annotation.NonNull;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

/** Listener for install progress events. */
public interface ModuleInstallStatusListener {

  /** Invoked when an install is updated. */
  void onStatusUpdate(@NonNull ModuleInstallStatusUpdate moduleInstallStatusUpdate);
}
