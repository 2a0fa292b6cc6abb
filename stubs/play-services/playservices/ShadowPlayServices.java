package playservices;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services on the device (Robolectric's device has none): version 20.0 is
 * installed, older than the app set ID API (21.28), so the app set client keeps its id on the device
 * (Robolectric answers a binding to a service it lacks with no binder, and the client would wait);
 * its sign-in service takes the app's connections and signs the user out when asked. The
 * account chooser itself is not here: a test answers the sign-in screen with its result Intent.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowPlayServices {
    private static final String SIGN_IN = "com.google.android.gms.auth.api.signin.internal.ISignInService";
    /** The sign-in service's call "sign out", and the code of its callback's answer to it. */
    private static final int SIGN_OUT = 102;

    /** The sign-in service: answers a sign-out with success, which is all the app asks of it. */
    private static final Binder SIGN_IN_SERVICE = new Binder() {
        {
            attachInterface(null, SIGN_IN);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != SIGN_OUT) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(SIGN_IN);
            IBinder callbacks = data.readStrongBinder();
            Parcel answer = Parcel.obtain();
            answer.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
            answer.writeInt(1);
            Status.RESULT_SUCCESS.writeToParcel(answer, 0);
            callbacks.transact(SIGN_OUT, answer, null, IBinder.FLAG_ONEWAY);
            answer.recycle();
            System.out.println("[play-services] signed out");
            return true;
        }
    };

    /** Play services' entry: every client the app connects gets the sign-in service. */
    private static final IGmsServiceBroker.Stub BROKER = new IGmsServiceBroker.Stub() {
        @Override
        public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
            callbacks.onPostInitComplete(ConnectionResult.SUCCESS, SIGN_IN_SERVICE, null);
        }
    };

    /** Play services' version code here. */
    private static final int VERSION = 200000000;

    /** Installed, an update needed for a client that asks for a later version; the app's bindings to the sign-in service reach BROKER. */
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        Intent bind = new Intent("com.google.android.gms.auth.api.signin.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.google.android.gms", "SignInService"), BROKER);
        return minApkVersion > VERSION ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : ConnectionResult.SUCCESS;
    }
}
