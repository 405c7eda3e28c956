/*
 * Callback binder interface with three reports: connection, state and message. Stub is the
 * receiving side: asInterface returns a local object or wraps a remote binder in Proxy2, and
 * onTransact maps codes 1, 2 and 3 to reportState, reportConnection and reportMessage. Proxy2 is
 * the sending side. It writes the interface token and then each argument in exactly the order the
 * stub reads them. When transact returns false and a default implementation is set, the proxy
 * calls that implementation instead.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VpnServiceCallback extends IInterface
{
  void reportConnection(String type, boolean ipv4, int uid, String vpnIp, long origin, String str) throws RemoteException;
  
  void reportState(String vpnState, boolean state, int errno, String type) throws RemoteException;
  
  void reportMessage(String message, String type) throws RemoteException;
  
  public static abstract class Stub extends Binder implements VpnServiceCallback
  {

    /**
     * Returns the object itself when the binder lives in this process and a Stub constructor
     * registered it under the descriptor. Otherwise every call goes through a Proxy2 that marshals
     * over the binder. A null binder yields null.
     */
    public static VpnServiceCallback asInterface(android.os.IBinder binder)
    {
      if (binder == null)
        return null;
      
      IInterface iInterface = binder.queryLocalInterface("com.renvatec.qyvpn.IQyVPNServiceCallback");
      
      if (iInterface != null) {
        if (iInterface instanceof VpnServiceCallback)
        {
          return (VpnServiceCallback)iInterface;
        }
      }

      return new Proxy2(binder);
    }

    /**
     * Shared fallback read by every Proxy2 method when transact returns false; null means there is
     * no fallback.
     */
    public static VpnServiceCallback getDefaultImpl()
    {
      return Proxy2.sDefaultImpl;
    }

    public Stub()
    {
      // Registering under the descriptor is what lets asInterface find this object through
      // queryLocalInterface instead of wrapping it in a proxy.
      attachInterface(this, "com.renvatec.qyvpn.IQyVPNServiceCallback");
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each branch checks the token, reads arguments in the proxy's write order, calls the method
     * and writes an empty exception header. Codes other than 1, 2, 3 and the descriptor query go
     * to Binder's own handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException
    {
      if (code != 1)
      {
        if (code != 2) {
          
          if (code != 3)
          {
            // interface descriptor query
            if(code == 1598968902)
            {
              reply.writeString("com.renvatec.qyvpn.IQyVPNServiceCallback");
              return true;
            }
            else
            {
              return super.onTransact(code, data, reply, flags);
            }
          }
          else {
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceCallback");
            reportMessage(data.readString(), data.readString());
            reply.writeNoException();
            return true;
          }
        } 
        else {
          data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceCallback");
          // Java evaluates arguments left to right, so the reads follow the proxy's write order:
          // string, int flag (any non-zero is true), int, string, long, string.
          reportConnection(data.readString(), data.readInt() != 0, data.readInt(), data.readString(),
              data.readLong(), data.readString());
          reply.writeNoException();

          
          return true;
        } 
      }
      else {
        data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceCallback");
        reportState(data.readString(), data.readInt() != 0, data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      }
    }

    public static class Proxy2 implements VpnServiceCallback
    {
      public static VpnServiceCallback sDefaultImpl;
      public IBinder mRemote;
      
      public Proxy2(IBinder remote)
      {
        mRemote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }
      
      @Override
      public void reportConnection(String method2, boolean connected, int bcount, String path2, long time, String method) throws RemoteException
      {
        // Both parcels come from the platform pool and are returned in the finally block, whether
        // the method ends normally, through the fallback or by exception.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceCallback");
          data.writeString(method2);
          data.writeInt(connected ? 1 : 0);
          data.writeInt(bcount);
          data.writeString(path2);
          data.writeLong(time);
          data.writeString(method);
          
          // Flags 0 makes this a two-way call that waits for the reply parcel.
          boolean mRet = mRemote.transact(2, data, reply, 0);
          // A false result with a default implementation set sends the same arguments to that
          // implementation instead. With none set, the reply is still read.
          if ((!mRet) && (VpnServiceCallback.Stub.getDefaultImpl() != null))
          {
            VpnServiceCallback.Stub.getDefaultImpl().reportConnection(method2, connected, bcount, path2, time, method);
            return ;
          }
          // Rethrows any exception the remote side wrote. The stub writes an empty header on
          // success, so nothing is thrown then.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void reportState(String method2, boolean connected, int bcount, String method) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceCallback");
          data.writeString(method2);
          data.writeInt(connected ? 1 : 0);
          data.writeInt(bcount);
          data.writeString(method);
          
          // Code 1 matches the stub's reportState branch, not the interface's declaration order.
          boolean mRet = mRemote.transact(1, data, reply, 0);
          if ((!mRet) && (VpnServiceCallback.Stub.getDefaultImpl() != null))
          {
            VpnServiceCallback.Stub.getDefaultImpl().reportState(method2, connected, bcount, method);
            return ;
          }
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        
      }
      
      @Override
      public void reportMessage(String method2, String method) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceCallback");
          data.writeString(method2);
          data.writeString(method);
          // Code 3 maps to reportMessage, and the two strings are read back in the same order.
          boolean mRet = mRemote.transact(3, data, reply, 0);
          if ((!mRet) && (VpnServiceCallback.Stub.getDefaultImpl() != null))
          {
            VpnServiceCallback.Stub.getDefaultImpl().reportMessage(method2, method);
            return ;
          }
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
