/*
 * Defines a Binder IPC contract of three calls, each taking and returning an optional Bundle, in
 * the usual AIDL layout. The stub side reads incoming parcels in onTransact and dispatches to the
 * abstract methods by transaction code. asInterface gives callers either the local object
 * registered under the descriptor or a proxy that writes the same parcel layout and calls
 * transact. Every Bundle crosses as an int presence flag, 1 followed by the bundle or 0 for null,
 * in both directions. A process-wide fallback implementation can be set once and is used by the
 * proxy when transact returns false.
 */
package com.velvidex.raybox.utils.bridge;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBundleService extends IInterface {

  /**
   * Travels as transaction code 1; a null argument and a null result are both allowed and carried
   * by the presence flag.
   */
  Bundle fetchData(Bundle param1Bundle) throws RemoteException;

  /**
   * Travels as transaction code 2, with the same null handling as fetchData.
   */
  Bundle submitData(Bundle param1Bundle) throws RemoteException;

  /**
   * Travels as transaction code 3, with the same null handling as fetchData.
   */
  Bundle syncData(Bundle param1Bundle) throws RemoteException;

  /**
   * Server-side base: a subclass implements the three methods, and incoming transactions reach
   * them through onTransact.
   */
  abstract class BundleServiceStub extends Binder implements IBundleService {
    /**
     * Token checked by enforceInterface on every call, so a proxy's interface token must equal it
     * for a call to be accepted.
     */
    private static final String DESCRIPTOR =
        StringDecryptor.ByteDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * The pairs are fetchData 1, submitData 2 and syncData 3, declared out of order, so go by the
     * value and not the position.
     */
    static final int TRANSACTION_fetchData = 1;
    static final int TRANSACTION_syncData = 3;
    static final int TRANSACTION_submitData = 2;

    public BundleServiceStub() {
      // Registering under the descriptor lets queryLocalInterface in the same process return this
      // object, so those callers skip parceling.
      attachInterface(
          this, StringDecryptor.ByteDecoder.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * Null until setDefaultImpl succeeds.
     */
    public static IBundleService getDefaultImpl() {
      return IBundleService.BundleServiceStub.BundleServiceProxy.sDefaultImpl;
    }

    /**
     * A null binder gives null rather than a proxy.
     */
    public static IBundleService asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      // A local match is returned as is, so in-process calls go straight to the object.
      if (iInterface != null && iInterface instanceof IBundleService) {
        return (IBundleService) iInterface;
      }
      // Otherwise each call wraps the remote binder in a new proxy.
      return new BundleServiceProxy(iBinder);
    }

    /**
     * Set-once: the existing-value check runs first, so any later call throws, even with null; a
     * null argument on the first call returns false and leaves the fallback unset.
     */
    public static boolean setDefaultImpl(IBundleService iBundleService) {
      if (BundleServiceProxy.sDefaultImpl != null) {
        throw new IllegalStateException(
            StringDecryptor.ByteDecoder.decode(new byte[] {}, new byte[] {}));
      }
      if (iBundleService != null) {
        BundleServiceProxy.sDefaultImpl = iBundleService;
        return true;
      }
      return false;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
      String str = DESCRIPTOR;
      Bundle bundle;
      Bundle bundle2 = null;
      if (i != 1) {
        if (i != 2) {
          if (i != 3) {
            if (i != 1598968902) {
              return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel2.writeString(str);
            return true;
          }
          // Reads and checks the token the proxy wrote first; Parcel throws SecurityException on a
          // mismatch.
          parcel.enforceInterface(str);
          // The flag precedes the bundle; 0 means the caller passed null, so the method receives
          // null.
          if (parcel.readInt() != 0) {
            bundle2 = Bundle.CREATOR.createFromParcel(parcel);
          }
          bundle = syncData(bundle2);
          // The no-exception header goes first because the proxy's readException consumes it
          // before reading the result flag.
          parcel2.writeNoException();
          if (bundle != null) {
            parcel2.writeInt(1);
            // The result is written with the return-value write flag, after a flag of 1.
            bundle.writeToParcel(parcel2, 1);
          } else {
            parcel2.writeInt(0);
          }
          return true;
        }
        parcel.enforceInterface(str);
        if (parcel.readInt() != 0) {
          bundle2 = Bundle.CREATOR.createFromParcel(parcel);
        }
        bundle = submitData(bundle2);
        parcel2.writeNoException();
        if (bundle != null) {
          parcel2.writeInt(1);
          bundle.writeToParcel(parcel2, 1);
        } else {
          parcel2.writeInt(0);
        }
        return true;
      }
      parcel.enforceInterface(str);
      if (parcel.readInt() != 0) {
        bundle2 = Bundle.CREATOR.createFromParcel(parcel);
      }
      bundle = fetchData(bundle2);
      parcel2.writeNoException();
      if (bundle != null) {
        parcel2.writeInt(1);
        bundle.writeToParcel(parcel2, 1);
      } else {
        parcel2.writeInt(0);
      }
      return true;
    }

    /**
     * Client side: each method writes the token, flag and bundle that onTransact reads, then reads
     * the reply in the same order.
     */
    private static class BundleServiceProxy implements IBundleService {
      /**
       * Static and shared by every proxy; written only through setDefaultImpl.
       */
      public static IBundleService sDefaultImpl;
      private IBinder mRemote;

      BundleServiceProxy(IBinder iBinder) {
        mRemote = iBinder;
      }

      public String getInterfaceDescriptor() {
        return StringDecryptor.ByteDecoder.decode(new byte[] {}, new byte[] {});
      }

      @Override
      public Bundle fetchData(Bundle bundle) throws RemoteException {
        // Two pooled parcels, request and reply, are recycled in finally on every path, including
        // the fallback return and thrown exceptions.
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel.writeInterfaceToken(
              StringDecryptor.ByteDecoder.decode(new byte[] {}, new byte[] {}));
          if (bundle != null) {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
          } else {
            parcel.writeInt(0);
          }
          Bundle bundle2 = null;
          // A false transact with a fallback set sends the call to the fallback with the original
          // bundle.
          if (!mRemote.transact(1, parcel, parcel2, 0)
              && BundleServiceStub.getDefaultImpl() != null) {
            return BundleServiceStub.getDefaultImpl().fetchData(bundle);
          }
          // Rethrows an exception the stub side reported, before the result flag is read.
          parcel2.readException();
          if (parcel2.readInt() != 0) {
            bundle2 = Bundle.CREATOR.createFromParcel(parcel2);
          }
          return bundle2;
        } finally {
          parcel2.recycle();
          parcel.recycle();
        }
      }

      @Override
      public Bundle submitData(Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel.writeInterfaceToken(
              StringDecryptor.ByteDecoder.decode(new byte[] {}, new byte[] {}));
          if (bundle != null) {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
          } else {
            parcel.writeInt(0);
          }
          Bundle bundle2 = null;
          // Same fallback rule as fetchData, for code 2.
          if (!mRemote.transact(2, parcel, parcel2, 0)
              && BundleServiceStub.getDefaultImpl() != null) {
            return BundleServiceStub.getDefaultImpl().submitData(bundle);
          }
          parcel2.readException();
          if (parcel2.readInt() != 0) {
            bundle2 = Bundle.CREATOR.createFromParcel(parcel2);
          }
          return bundle2;
        } finally {
          parcel2.recycle();
          parcel.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        // Returns the wrapped remote binder, not the proxy itself.
        return mRemote;
      }

      @Override
      public Bundle syncData(Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel.writeInterfaceToken(
              StringDecryptor.ByteDecoder.decode(new byte[] {}, new byte[] {}));
          if (bundle != null) {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
          } else {
            parcel.writeInt(0);
          }
          Bundle bundle2 = null;
          // Same fallback rule as fetchData, for code 3.
          if (!mRemote.transact(3, parcel, parcel2, 0)
              && BundleServiceStub.getDefaultImpl() != null) {
            return BundleServiceStub.getDefaultImpl().syncData(bundle);
          }
          parcel2.readException();
          if (parcel2.readInt() != 0) {
            bundle2 = Bundle.CREATOR.createFromParcel(parcel2);
          }
          return bundle2;
        } finally {
          parcel2.recycle();
          parcel.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation whose three calls and asBinder all return null; being an IBundleService,
   * it can be passed to setDefaultImpl.
   */
  class BundleServiceDefault implements IBundleService {

    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public Bundle syncData(Bundle data) throws RemoteException {
      return null;
    }

    @Override
    public Bundle fetchData(Bundle data) throws RemoteException {
      return null;
    }

    @Override
    public Bundle submitData(Bundle data) throws RemoteException {
      return null;
    }
  }
}
