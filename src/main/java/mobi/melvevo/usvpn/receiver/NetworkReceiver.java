/*
 * A broadcast receiver whose onReceive returns at once, taking no action on any intent it is
 * given.
 */
package mobi.melvevo.usvpn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
