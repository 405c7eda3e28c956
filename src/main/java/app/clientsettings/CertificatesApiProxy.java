/*
 * Client proxy over an IBinder that turns each interface method into a remote call tagged with a
 * fixed integer code. Every method follows one pattern: obtain a request parcel from an inherited
 * helper and write the arguments into it. It then hands the parcel and the code to another
 * inherited helper, reads the result from the returned parcel and recycles that returned parcel. A
 * RemoteException from the exchange is not caught and reaches the caller.
 */
package app.clientsettings;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.OOOOO0O_2;
import com.google.android.gms.internal.common.Oo0o0oO0;

public final class CertificatesApiProxy extends OOOOO0O_2 implements RemoteMapService {


    public CertificatesApiProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean isReady() throws RemoteException {
        // No arguments are written here, and the result is read as a single boolean.
        Parcel transactAndReadException = OoOoo(9, Oo0OOOO());
        boolean readBoolean = Oo0o0oO0.OOooOOoOOooO(transactAndReadException);
        transactAndReadException.recycle();
        return readBoolean;
    }

    @Override
    public final zzq newMapView(zzo zzo) throws RemoteException {
        Parcel obtainParcel = Oo0OOOO();
        Oo0o0oO0.o00O0(obtainParcel, zzo);
        Parcel transactAndReadException = OoOoo(6, obtainParcel);
        // The result is rebuilt from the reply through zzq's CREATOR and then cast back.
        zzq result = (zzq) Oo0o0oO0.OOOOO0O(transactAndReadException, zzq.CREATOR);
        transactAndReadException.recycle();
        return result;
    }

    @Override
    public final boolean isOpen() throws RemoteException {
        Parcel transactAndReadException = OoOoo(7, Oo0OOOO());
        boolean readBoolean = Oo0o0oO0.OOooOOoOOooO(transactAndReadException);
        transactAndReadException.recycle();
        return readBoolean;
    }

    @Override
    public final boolean initialize(zzs zzs, IObjectWrapper iObjectWrapper) throws RemoteException {
        Parcel obtainParcel = Oo0OOOO();
        Oo0o0oO0.o00O0(obtainParcel, zzs);
        // Parcels are read positionally, so the argument order here, parcelable first and then the
        // wrapper, must match the reading side.
        Oo0o0oO0.OO0OoO(obtainParcel, iObjectWrapper);
        Parcel transactAndReadException = OoOoo(5, obtainParcel);
        boolean readBoolean = Oo0o0oO0.OOooOOoOOooO(transactAndReadException);
        transactAndReadException.recycle();
        return readBoolean;
    }

    @Override
    public final zzq newMapFragment(zzo zzo) throws RemoteException {
        Parcel obtainParcel = Oo0OOOO();
        Oo0o0oO0.o00O0(obtainParcel, zzo);
        // This is identical to newMapView except for the transaction code.
        Parcel transactAndReadException = OoOoo(8, obtainParcel);
        zzq result = (zzq) Oo0o0oO0.OOOOO0O(transactAndReadException, zzq.CREATOR);
        transactAndReadException.recycle();
        return result;
    }
}
