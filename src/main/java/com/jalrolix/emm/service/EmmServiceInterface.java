/*
 * Declares the two yes-or-no queries that both a binder proxy and a binder stub implement.
 */
package com.jalrolix.emm.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface EmmServiceInterface extends IInterface {
    public abstract boolean isManaged() throws RemoteException;
    public abstract boolean isCompliant() throws RemoteException;
}
