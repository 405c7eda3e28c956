/*
 * Binder interface through which a client controls a VPN service. It can start, stop, pause and
 * resume the service, set configuration, show a notification, query status or server information,
 * set properties and register a callback. As in the callback interface, Stub.asInterface returns a
 * local object or a Proxy2 wrapping the remote binder, and Stub.onTransact decodes each call by
 * code. Every Proxy2 method writes the interface token and its arguments in the order the matching
 * case reads them. It then reads the reply or, when transact returns false and a default is set,
 * calls sDefaultImpl. registerCallback carries a VpnServiceCallback binder across, which the stub
 * rewraps with VpnServiceCallback.Stub.asInterface.
 */
package unnamed;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for controlling the VPN service. Its codes are 1 registerCallback, 2 stopVpn,
 * 3 setConfig, 4 startVpn, 5 pauseVpn, 6 resumeVpn, 7 showNotification, 8 getStatus, 9
 * getServerInfo and 10 setProperty. The proxy and stub must keep these in sync.
 */
public interface VpnServiceInternal extends IInterface
{
  void stopVpn(String appKey, boolean isSendVpnExiting, String stopAccForReason) throws RemoteException;
  
  void registerCallback(String appKey, VpnServiceCallback callback) throws RemoteException;
  
  void setConfig(String appKey, boolean removeall, String domain, boolean global) throws RemoteException;
  
  void startVpn(String appKey) throws RemoteException;
  
  void pauseVpn(String appKey) throws RemoteException;
  
  void resumeVpn(String appKey) throws RemoteException;
  
  void showNotification(String appKey, Notification notification, int id, String title, String content, int icon, String notamebar, boolean ongoing, boolean first, boolean showTime) throws RemoteException;
  
  String getStatus(String appKey) throws RemoteException;

  String getServerInfo(String field) throws RemoteException;
  
  void setProperty(String key, String property) throws RemoteException;

  abstract class Stub extends Binder implements VpnServiceInternal
  {

    /**
     * Same resolution as in the callback interface: a binder from this process registered by a
     * Stub is returned as is, any other binder is wrapped in Proxy2, and null yields null.
     */
    public static VpnServiceInternal asInterface(IBinder binder)
    {
      if (binder == null)
        return null;

      IInterface iInterface = binder.queryLocalInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");

      if(iInterface != null)
      {
        if(iInterface instanceof VpnServiceInternal)
        {
          return (VpnServiceInternal)iInterface;
        }
      }
      return new Proxy2(binder);
    }
    
    /**
     * The shared fallback that every Proxy2 method tries when transact returns false.
     */
    public static VpnServiceInternal getDefaultImpl()
    {
      return Proxy2.sDefaultImpl;
    }
    
    public IBinder asBinder()
    {
      return this;
    }

    public Stub()
    {
      // Attaching under the descriptor lets queryLocalInterface find this object, so in-process
      // callers skip marshalling.
      attachInterface(this, "com.renvatec.qyvpn.IQyVPNServiceInternal");
    }

    /**
     * Each case checks the interface token, unpacks arguments in the proxy's order, calls the
     * implementation and writes an empty exception header. Codes outside 1 to 10, other than the
     * descriptor query, fall through to Binder.onTransact.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      if (code != 1598968902) {
        switch (code) {
          case 1:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            // The incoming binder is wrapped as a VpnServiceCallback, so a caller in another
            // process gets a Proxy2 it can report back through. A null binder gives a null
            // callback.
            registerCallback(data.readString(), VpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
          case 2:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            // Reads string, flag, string; the flag is true for any non-zero int, matching the 1 or
            // 0 the proxy writes.
            stopVpn(data.readString(), data.readInt() != 0, data.readString());
            reply.writeNoException();
            return true;
          case 3:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            // Reads string, flag, string, flag in the same order the proxy's setConfig writes
            // them.
            setConfig(data.readString(), data.readInt() != 0, data.readString(), data.readInt() != 0);
            reply.writeNoException();
            return true;
          case 4:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            startVpn(data.readString());
            reply.writeNoException();
            return true;
          case 5:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            pauseVpn(data.readString());
            reply.writeNoException();
            return true;
          case 6:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            resumeVpn(data.readString());
            reply.writeNoException();
            return true;
          case 7:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            // Left-to-right evaluation keeps the reads in order: an int presence flag, then a
            // Notification only when that flag is non-zero, then int, string, string, int, string
            // and three flags. For example, a proxy given a null notification writes 0, so this
            // passes null and reads the id next.
            showNotification(data.readString(), data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null,
                    data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readInt() != 0, data.readInt() != 0,
                    data.readInt() != 0);
            reply.writeNoException();
            return true;
          case 8:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            String _result1 = getStatus(data.readString());
            // The exception header goes before the result, so the proxy's readException consumes
            // it and its readString then gets the result.
            reply.writeNoException();
            reply.writeString(_result1);
            return true;
          case 9:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            String _result2 = getServerInfo(data.readString());
            reply.writeNoException();
            reply.writeString(_result2);
            return true;
          case 10:
            data.enforceInterface("com.renvatec.qyvpn.IQyVPNServiceInternal");
            setProperty(data.readString(), data.readString());
            reply.writeNoException();
            return true;
          default:
            return super.onTransact(code, data, reply, flags);
        }
      } else {
        // interface descriptor query
        reply.writeString("com.renvatec.qyvpn.IQyVPNServiceInternal");
        return true;
      }
    }

    public static class Proxy2 implements VpnServiceInternal
    {
      /**
       * Null unless assigned; while null, a false transact result leads straight to readException.
       */
      public static VpnServiceInternal sDefaultImpl;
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
      
      /**
       * Parameter names here differ from the interface's. The stub sees only positions, so the
       * second argument arrives as its boolean and the third as its string.
       */
      @Override
      public void stopVpn(String appKey, boolean debug, String arg) throws RemoteException
      {
        // Pooled parcels are recycled in the finally block however the method exits, including the
        // default-implementation return.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          
          data.writeString(appKey);
          data.writeInt(debug ? 1:0);
          data.writeString(arg);
          
          // Code 2 is the stub's stopVpn case; flags 0 waits for the reply.
          boolean mRet = mRemote.transact(2, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().stopVpn(appKey, debug, arg);
            return;
          }
          // Rethrows an exception written by the remote side. After the stub's writeNoException,
          // nothing is thrown.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void registerCallback(String appKey, VpnServiceCallback callback) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          
          data.writeString(appKey);
          // A null callback is written as a null binder, which the stub turns back into a null
          // callback.
          data.writeStrongBinder(callback != null ? callback.asBinder():null);
          
          boolean mRet = mRemote.transact(1, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().registerCallback(appKey, callback);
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
      
      /**
       * useKcp and randkey fill the positions the interface calls removeall and global; both are
       * sent as 1 or 0.
       */
      @Override
      public void setConfig(String appKey, boolean useKcp, String domain, boolean randkey) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(appKey);
          data.writeInt(useKcp ? 1:0);
          data.writeString(domain);
          data.writeInt(randkey ? 1:0);
          
          boolean mRet = mRemote.transact(3, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().setConfig(appKey, useKcp, domain, randkey);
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
      
      /**
       * startVpn, pauseVpn and resumeVpn share one shape: token, key, transact, fallback, then
       * readException. Only the code differs.
       */
      @Override
      public void startVpn(String appKey) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(appKey);
          
          boolean mRet = mRemote.transact(4, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().startVpn(appKey);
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
      public void pauseVpn(String appKey) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(appKey);
          
          boolean mRet = mRemote.transact(5, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().pauseVpn(appKey);
            return;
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
      public void resumeVpn(String appKey) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(appKey);
          
          boolean mRet = mRemote.transact(6, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().resumeVpn(appKey);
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
      
      /**
       * The notification is preceded by a 1 or 0 presence flag, because the stub must know whether
       * to read a Notification before the id. The other eight values follow in the stub's read
       * order.
       */
      @Override
      public void showNotification(String appKey, Notification notification, int id, String appname, String ver, int tip, String circle, boolean debug, boolean enable, boolean title) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(appKey);
          
          if(notification != null)
          {
            data.writeInt(1);
            notification.writeToParcel(data, 0);
          }
          else
            data.writeInt(0);

          data.writeInt(id);
          data.writeString(appname);
          data.writeString(ver);
          data.writeInt(tip);
          data.writeString(circle);
          data.writeInt(debug ? 1:0);
          data.writeInt(enable ? 1:0);
          data.writeInt(title ? 1:0);

          // Code 7 selects the stub case that reads the presence flag before anything else after
          // the key.
          boolean mRet = mRemote.transact(7, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().showNotification(appKey, notification, id, appname, ver, tip, circle, debug, enable, title);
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
      
      /**
       * Returns the string the stub writes after its exception header. If the fallback is taken,
       * the default implementation's result is returned and the parcels are still recycled.
       */
      @Override
      public String getStatus(String appKey) throws android.os.RemoteException {
        String _result2;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(appKey);
          boolean mRet = mRemote.transact(8, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            return VpnServiceInternal.Stub.getDefaultImpl().getStatus(appKey);
          }
          // Must come before readString, because the reply starts with the exception header.
          reply.readException();
          _result2 = reply.readString();
          return _result2;
        }
        finally
        {
          reply.recycle();
          data.recycle();
          
        }
      }
      
      /**
       * Works like getStatus but on code 9. The argument is named domain here and field in the
       * interface.
       */
      @Override
      public String getServerInfo(String domain) throws RemoteException {
        String _result2;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(domain);
          boolean mRet = mRemote.transact(9, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            return VpnServiceInternal.Stub.getDefaultImpl().getServerInfo(domain);
          }
          reply.readException();
          _result2 = reply.readString();
          return _result2;
        }
        finally
        {
          reply.recycle();
          data.recycle();
          
        }
      }
      
      /**
       * Sends two strings, key then property, on code 10. Nothing is read beyond the exception
       * header.
       */
      @Override
      public void setProperty(String key, String property) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.renvatec.qyvpn.IQyVPNServiceInternal");
          data.writeString(key);
          data.writeString(property);
          
          boolean mRet = mRemote.transact(10, data, reply, 0);
          if ((!mRet) && (VpnServiceInternal.Stub.getDefaultImpl() != null))
          {
            VpnServiceInternal.Stub.getDefaultImpl().setProperty(key, property);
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
