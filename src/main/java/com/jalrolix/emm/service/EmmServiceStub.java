/*
 * Server side of the binder interface: a subclass supplies the two queries, and onTransact maps
 * each incoming code to one of them. It writes a no-exception header and then the boolean as an
 * int, which is the order the proxy reads back. asInterface hands callers either this local object
 * or an EmmServiceProxy, so both sides must share the descriptor string and the two transaction
 * codes.
 */
package com.jalrolix.emm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EmmServiceStub extends Binder implements EmmServiceInterface {
    private static final String DESCRIPTOR = "com.jalrolix.emm.emmservice.IEMMService";
    static final int TRANSACTION_isManaged = (IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_isCompliant = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public EmmServiceStub() {
        // Registers this object under the descriptor, so queryLocalInterface can return it to
        // callers in the same process without parceling.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.jalrolix.emm.emmservice.IEMMService interface,
     * generating a proxy if needed.
     */
    public static EmmServiceInterface asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // A binder from another process returns null here, so it gets wrapped in a proxy that
        // parcels every call.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof EmmServiceInterface))) {
            return ((EmmServiceInterface) iin);
        }
        return new EmmServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_isManaged: {
                // Throws SecurityException when the caller's token differs from the descriptor,
                // before the subclass method runs.
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isManaged();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isCompliant: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isCompliant();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
        }
        // Codes that match no case fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
