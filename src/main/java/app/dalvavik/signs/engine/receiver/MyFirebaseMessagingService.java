/*
 * Forwards each refreshed Firebase push token to the Adjust SDK with the application context; a
 * null or empty token is logged but not forwarded.
 */
package app.dalvavik.signs.engine.receiver;

import android.text.TextUtils;

import app.dalvavik.signs.App;
import app.dalvavik.signs.util.Logger;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.logInfoTagged("FireBase", "fire base token refresh:" + token);
        if (!TextUtils.isEmpty(token)) {
            Adjust.setPushToken(token, App.getAppContext());
        }
    }

}
