/*
 * Defines a Binder IPC interface with three calls: one takes an av and returns a LatLng, one
 * returns a VisibleRegion, and one takes a LatLng and returns an av. It also defines the Stub and
 * Proxy that carry these calls between processes. On the caller side, Stub.asInterface wraps a
 * remote binder in a Proxy. The Proxy writes the interface token and arguments into a Parcel,
 * transacts with code 1, 2 or 3, and reads the reply. On the service side, Stub.onTransact checks
 * the token, reads the same layout, calls the concrete method and writes the result. Both sides
 * must agree on the descriptor string, the codes and the field order, because a Parcel carries no
 * field names.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.internal.av;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public interface f
  extends IInterface
{
  public abstract LatLng a(av wrapper)
    throws RemoteException;
  
  public abstract VisibleRegion a()
    throws RemoteException;
  
  public abstract av a(LatLng latLng)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements f
  {
    /**
     * Returns null for a null binder. If the binder lives in this process and queryLocalInterface
     * yields an f for the descriptor, that object is used directly and calls skip marshaling;
     * otherwise every call goes through a new Proxy.
     */
    public static f asInterface(IBinder binder)
    {
      f delegate;
      if (binder == null) {
        delegate = null;
      }
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
        if ((localInterface != null) && ((localInterface instanceof f))) {
          delegate = (f)localInterface;
        } else {
          delegate = new Proxy(binder);
        }
      }
      return delegate;
    }
    
    /**
     * Returns true for the four codes handled here; any other code is passed to Binder's default
     * handling and its answer is returned.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      IBinder binder = null;
      boolean handled = true;
      switch (code)
      {
      // Replying with the descriptor lets a caller check which interface it reached.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.google.android.gms.maps.internal.IProjectionDelegate");
        break;
      case 1: 
        // The Proxy writes this token first, and enforceInterface throws a SecurityException when
        // the token read here does not match the descriptor.
        data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
        LatLng latLng = a(av.Stub.asInterface(data.readStrongBinder()));
        // This header must come before the result, because the Proxy calls readException first,
        // which consumes it or rethrows an exception written in its place.
        reply.writeNoException();
        // A nullable Parcelable travels as an int flag, 1 followed by the object or 0 alone for
        // null; the Proxy reads the flag the same way.
        if (latLng != null)
        {
          reply.writeInt(1);
          // The flag marks the object as a return value rather than an argument.
          latLng.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        break;
      case 2: 
        data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
        LatLng point;
        // Mirrors the Proxy's encoding of its LatLng argument: a nonzero flag means the LatLng
        // fields follow.
        if (data.readInt() != 0) {
          point = LatLng.CREATOR.createFromParcel(data);
        } else {
          point = null;
        }
        av wrapper = a(point);
        reply.writeNoException();
        if (wrapper != null) {
          binder = wrapper.asBinder();
        }
        // When the call returns no wrapper, binder stays null and a null binder is written.
        reply.writeStrongBinder(binder);
        break;
      case 3: 
        data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
        VisibleRegion visibleRegion = a();
        reply.writeNoException();
        if (visibleRegion != null)
        {
          reply.writeInt(1);
          visibleRegion.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        break;
      default: 
        handled = super.onTransact(code, data, reply, flags);
      }
      return handled;
    }
    
    private static class Proxy
      implements f
    {
      /**
       * Kept so that asBinder can hand the same binder back when this proxy is passed over IPC
       * again.
       */
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public LatLng a(av wrapper)
        throws RemoteException
      {
        // Both Parcels come from a pool, and the finally block returns them even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
          IBinder binder = null;
          if (wrapper != null) {
            binder = wrapper.asBinder();
          }
          data.writeStrongBinder(binder);
          // Flags 0 makes this a two-way call, so transact blocks until the reply Parcel is
          // filled.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          LatLng latLng = null;
          // Reads the 1/0 flag that onTransact case 1 writes before the LatLng.
          if (reply.readInt() != 0) {
            latLng = LatLng.CREATOR.createFromParcel(reply);
          }
          return latLng;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public VisibleRegion a()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          VisibleRegion visibleRegion = null;
          if (reply.readInt() != 0) {
            visibleRegion = VisibleRegion.CREATOR.createFromParcel(reply);
          }
          return visibleRegion;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public av a(LatLng latLng)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
          if (latLng != null)
          {
            data.writeInt(1);
            // Flags 0 here because the LatLng is an argument, not a return value.
            latLng.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          // The reply holds only a binder after the exception header, and av.Stub.asInterface
          // turns it back into an av.
          return av.Stub.asInterface(reply.readStrongBinder());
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
