/*
 * Binder IPC interface with a single call, getSilentAuthInfos, which takes an int and three
 * strings and returns a list of SilentAuthInfo. Stub is the receiving side: a subclass implements
 * getSilentAuthInfos, while onTransact unpacks each incoming call from a Parcel, runs it and
 * writes the resulting list into the reply.
 */
package com.vk.silentauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISilentAuthInfoProvider extends IInterface
{
    List<SilentAuthInfo> getSilentAuthInfos(int number, String firstValue, String secondValue, String thirdValue) throws RemoteException;

    public abstract static class Stub extends Binder implements ISilentAuthInfoProvider
    {
        public Stub()
        {
            // Registers this object under the descriptor, so a caller in the same process can get
            // it back directly through queryLocalInterface.
            this.attachInterface(this, "com.vk.silentauth.ISilentAuthInfoProvider");
        }

        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Descriptor query: the reply carries the interface name, so a caller can check
                // which interface this binder implements.
                case 1598968902:
                    reply.writeString("com.vk.silentauth.ISilentAuthInfoProvider");
                    return true;
                case 1:
                    // Rejects a parcel that does not start with this descriptor. The int and the
                    // three strings must then be read in exactly the order the caller wrote them.
                    data.enforceInterface("com.vk.silentauth.ISilentAuthInfoProvider");
                    int number = data.readInt();
                    String firstValue = data.readString();
                    String secondValue = data.readString();
                    String thirdValue = data.readString();
                    List<SilentAuthInfo> infos = this.getSilentAuthInfos(number, firstValue, secondValue, thirdValue);
                    // Written before the list, so the caller first reads the no-exception header
                    // and then the typed list.
                    reply.writeNoException();
                    reply.writeTypedList(infos);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
