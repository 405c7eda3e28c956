// Stand-in for android.app.IBinderSession, a hidden framework interface of Android 16 that the
// android-all 15 jar lacks; only the type is used (ServiceConnectionStubProxy's Android 16
// connected overload).
package android.app;

import android.os.IInterface;

public interface IBinderSession extends IInterface {
}
