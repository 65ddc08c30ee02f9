// Stand-in for Firebase Messaging's FirebaseMessagingService (Google's push service cannot be
// reached here and the served client is AndroidX-only): a plain Service whose message callbacks
// the app overrides; the host hands it RemoteMessages directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
