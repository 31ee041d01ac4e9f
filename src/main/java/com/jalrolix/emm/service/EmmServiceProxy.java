/*
 * Sends each query across a binder to a remote stub and decodes its answer. Each method fills a
 * pooled Parcel with the interface token and makes a transaction whose code comes from
 * EmmServiceStub. It then rethrows any exception written into the reply and reads one int, where
 * any nonzero value means true. Both Parcels are recycled in finally, so they go back to the pool
 * even when the call fails.
 */
package com.jalrolix.emm.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class EmmServiceProxy implements EmmServiceInterface {
    private IBinder remote;

    EmmServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public boolean isManaged() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.jalrolix.emm.emmservice.IEMMService");
            // Flags of 0 make this a blocking call that waits until the stub has filled the reply.
            remote.transact(EmmServiceStub.TRANSACTION_isManaged, data, reply, 0);
            reply.readException();
            _result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String getInterfaceDescriptor() {
        return "com.jalrolix.emm.emmservice.IEMMService";
    }

    @Override
    public boolean isCompliant() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.jalrolix.emm.emmservice.IEMMService");
            remote.transact(EmmServiceStub.TRANSACTION_isCompliant, data, reply, 0);
            reply.readException();
            _result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }
}
