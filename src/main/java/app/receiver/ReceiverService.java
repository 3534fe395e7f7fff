/*
 * Defines a binder interface with one call that sends an optional Bundle and returns an int.
 * asInterface returns the local object when the binder lives in this process, or otherwise a proxy
 * that marshals the Bundle into a Parcel, sends it as transaction 1 and unmarshals the reply.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService extends IInterface
{
  int sendBundle(Bundle bundle) throws RemoteException;

  abstract class ReceiverServiceStub extends Binder implements ReceiverService
  {
    private static class ReceiverServiceProxy implements ReceiverService
    {
      public static ReceiverService defaultImpl;
      private IBinder remote;

      ReceiverServiceProxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public int sendBundle(Bundle bundle) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try
        {
          data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
          if (bundle != null)
          {
            // A 1 or 0 presence flag precedes the bundle, so a null Bundle is encoded as just a 0
            // with no bundle data after it.
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }

          // Falls back to the default implementation when the transaction is not handled
          if (!this.remote.transact(1, data, reply, 0) && ReceiverService.ReceiverServiceStub.getDefaultImpl() != null)
          {
            return ReceiverService.ReceiverServiceStub.getDefaultImpl().sendBundle(bundle);
          }
          else
          {
            // Rethrows any exception the remote side wrote into the reply before the int result is
            // read.
            reply.readException();
            return reply.readInt();
          }
        }
        finally
        {
          // Both parcels come from the Parcel pool and are returned on every path, including when
          // transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }

    public static ReceiverService asInterface(IBinder binder)
    {
      if (binder == null)
      {
        return null;
      }
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
        return localInterface instanceof ReceiverService ? (ReceiverService) localInterface : new ReceiverServiceProxy(binder);
      }
    }

    public static ReceiverService getDefaultImpl()
    {
      return ReceiverServiceProxy.defaultImpl;
    }
  }
}
