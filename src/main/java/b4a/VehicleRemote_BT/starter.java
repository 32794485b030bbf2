/*
 * Declares a service that does no work and returns null from onBind.
 */
package b4a.VehicleRemote_BT;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

//Service module
public class starter extends Service {
@Override
public IBinder onBind(Intent intent) {
return null;
}
}
