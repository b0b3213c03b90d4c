/*
 * Sends an app update request across a Binder: the name, extras Bundle and callback binder are
 * written into a Parcel in that order and sent as transaction code 2 under the IAppUpdateService
 * interface token.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AppUpdateServiceProxy extends BinderProxy implements AppUpdateService {
   AppUpdateServiceProxy(IBinder binder) {
      super(binder, "com.google.android.play.core.appupdate.protocol.IAppUpdateService");
   }

   @Override
   public final void dispatchRequest(String name, Bundle extras, ResultCallback callback) throws RemoteException {
      Parcel data = this.obtainParcel();
      data.writeString(name);
      ParcelUtils.writeParcelable(data, extras);
      data.writeStrongBinder((IBinder)callback);
      this.sendTransaction(2, data);
   }
}
