/*
 * Binds to the billing service and then serves inventory queries and purchases over it. startSetup
 * must finish before anything else: until onServiceConnected stores the service and
 * checkSubscriptions accepts it, requireService throws IllegalStateException. queryInventoryAsync
 * does its blocking service calls on a new thread and posts the result to the main handler.
 * launchPurchaseFlow keeps the request code and listener until handleActivityResult consumes them.
 * Both flows hold the asyncOperation slot through startAsync and endAsync. dispose sets the
 * disposed flag that late callbacks check, unbinds, and drops the service.
 */
package app.dalvavik.signs.engine.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import app.dalvavik.signs.engine.purchase.PurchaseFinishedListener;
import app.dalvavik.signs.engine.purchase.QueryInventoryListener;
import app.dalvavik.signs.engine.purchase.SetupFinishedListener;
import app.dalvavik.signs.util.Logger;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of Google Play's in-app billing service, version 3 of its AIDL interface. It binds to
 * the service, requires subscription support, reads product details and owned subscriptions, and
 * runs the purchase flow. A purchase counts only if its JSON carries a valid SHA1withRSA signature
 * under the app's public key; any other is dropped. One async operation runs at a time.
 */
public class BillingHelper {
    /**
     * Response codes of the service. RESULT_OK is also what getResponseCode reports when a reply
     * leaves RESPONSE_CODE out.
     */
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    // Codes of this helper, apart from the service's own.
    static final int HELPER_REMOTE_ERROR = -1001;
    static final int HELPER_BAD_RESPONSE = -1002;
    static final int HELPER_VERIFICATION_FAILED = -1003;
    static final int HELPER_SEND_INTENT_FAILED = -1004;

    private static final String TAG = "BillingHelper";
    /**
     * Passed on every service call, including the isBillingSupported check made during setup.
     */
    private static final int API_VERSION = 3;
    /**
     * Every query, buy intent and support check uses this one item type, so one-time products are
     * never seen.
     */
    private static final String TYPE_SUBS = "subs";
    // The service answers at most 20 product ids per details request.
    private static final int SKU_BATCH = 20;

    private final Context context;
    private final String publicKeyBase64;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the connection callbacks write it and the query thread reads it. Each
     * reader copies it to a local first, so a disconnect between the null check and the call
     * cannot cause a null dereference.
     */
    private volatile IInAppBillingService service;
    /**
     * Kept so dispose can unbind the same connection.
     */
    private ServiceConnection connection;
    private boolean debugLogging;
    /**
     * Set by dispose and read by the connection callback and by the main-thread post of a finished
     * query.
     */
    private volatile boolean disposed;
    /**
     * Name of the running operation, or null when idle. It is only touched inside the synchronized
     * startAsync and endAsync.
     */
    private String asyncOperation;
    /**
     * A pending purchase flow: handleActivityResult acts only when its request code matches this
     * one and the listener is non-null.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        // Holding the application context keeps no Activity alive. bindService and unbindService
        // both go through this one context.
        this.context = context.getApplicationContext();
        this.publicKeyBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds to the billing service. The listener gets success once the service is bound and
     * supports subscriptions, or the reason it is not.
     */
    public void startSetup(final SetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so the listener is never
                // called.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                // checkSubscriptions makes a blocking service call inside the connection callback.
                listener.onSetupFinished(checkSubscriptions());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // From here on requireService throws until the service reconnects.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // bindService returns false when nothing answers the intent; the listener is then told at
        // once and no connection callback follows.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new PurchaseResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Succeeds only when isBillingSupported returns 0 for subscriptions. Any other code or a
     * RemoteException also clears the service, so later calls fail in requireService instead of
     * using a service that cannot serve subscriptions.
     */
    private PurchaseResult checkSubscriptions() {
        IInAppBillingService s = service;
        if (s == null) {
            return new PurchaseResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        try {
            int response = s.isBillingSupported(API_VERSION, context.getPackageName(), TYPE_SUBS);
            if (response != RESULT_OK) {
                service = null;
                return new PurchaseResult(response, "Subscriptions not supported.");
            }
        } catch (RemoteException e) {
            service = null;
            return new PurchaseResult(HELPER_REMOTE_ERROR, "RemoteException while setting up in-app billing.");
        }
        logDebug("In-app billing set up, subscriptions supported.");
        return new PurchaseResult(RESULT_OK, "Setup successful.");
    }

    /**
     * Reads the owned subscriptions and the details of the given products on a worker thread; the
     * listener runs on the main thread.
     */
    public void queryInventoryAsync(final List<String> skus, final QueryInventoryListener listener)
            throws AsyncInProgressException {
        // Checked before startAsync, so a helper that is not set up throws without claiming the
        // async slot.
        requireService();
        startAsync("queryInventory");
        // A fresh thread per query keeps the blocking service calls off the main thread.
        new Thread(() -> {
            PurchaseResult result = new PurchaseResult(RESULT_OK, "Inventory refresh successful.");
            InventoryResult inventory = null;
            try {
                inventory = queryInventory(skus);
            } catch (BillingException e) {
                result = e.getResult();
            }
            // The slot is freed before the post, so the listener may start the next operation from
            // its callback.
            endAsync();
            final PurchaseResult r = result;
            final InventoryResult inv = inventory;
            mainHandler.post(() -> {
                // If dispose ran in between, the result is dropped, but the slot is already free.
                if (!disposed) listener.onQueryInventoryFinished(r, inv);
            });
        }).start();
    }

    /**
     * Reads owned subscriptions first, then product details in batches. Example: 45 skus give
     * sublists 0–19, 20–39 and 40–44, so three getSkuDetails calls. An empty list makes no details
     * call, and the result holds only purchases.
     */
    private InventoryResult queryInventory(List<String> skus) throws BillingException {
        logDebug("Querying inventory.");
        InventoryResult inventory = new InventoryResult();
        try {
            IInAppBillingService s = requireService();
            // A non-zero code from the owned-purchases read stops the query before any details
            // request.
            int response = checkSupport(inventory, TYPE_SUBS);
            if (response != RESULT_OK) {
                throw new BillingException(response, "Error refreshing inventory (querying owned subscriptions).");
            }
            for (int from = 0; from < skus.size(); from += SKU_BATCH) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST",
                        new ArrayList<>(skus.subList(from, Math.min(from + SKU_BATCH, skus.size()))));
                Bundle reply = s.getSkuDetails(API_VERSION, context.getPackageName(), TYPE_SUBS, query);
                response = getResponseCode(reply);
                if (response != RESULT_OK) {
                    throw new BillingException(response, "Error refreshing inventory (querying prices).");
                }
                ArrayList<String> details = reply.getStringArrayList("DETAILS_LIST");
                if (details == null) {
                    throw new BillingException(HELPER_BAD_RESPONSE, "Product details reply has no DETAILS_LIST.");
                }
                for (String json : details) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
            }
        } catch (RemoteException e) {
            throw new BillingException(HELPER_REMOTE_ERROR, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new BillingException(HELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        } catch (IllegalStateException e) {
            // The helper was disposed or the service went away during the query.
            throw new BillingException(HELPER_REMOTE_ERROR, "Billing service disconnected.", e);
        }
        return inventory;
    }

    /**
     * Adds the owned purchases of the given type whose signature verifies to the inventory.
     * Returns the service's response code: 0 when the owned list was read.
     */
    public int checkSupport(InventoryResult inventory, String itemType) throws JSONException, RemoteException {
        // Pages through owned purchases: the first call passes a null token, and each reply's
        // continuation token feeds the next call. A failing page returns early, so purchases added
        // from earlier pages stay in the inventory.
        IInAppBillingService s = requireService();
        String token = null;
        do {
            Bundle owned = s.getPurchases(API_VERSION, context.getPackageName(), itemType, token);
            int response = getResponseCode(owned);
            if (response != RESULT_OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures pair by index, so lists of different lengths cannot be matched.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return HELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < data.size(); i++) {
                // An unverified purchase is only logged and skipped; the read still returns
                // RESULT_OK.
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(data.get(i)));
                } else {
                    logError("Purchase signature verification failed, not owned: " + data.get(i));
                }
            }
            token = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(token));
        return RESULT_OK;
    }

    /**
     * Asks the service for the subscription's buy intent and starts it for a result, which must
     * be handed to handleActivityResult. A refusal reaches the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener)
            throws AsyncInProgressException {
        // As in queryInventoryAsync, a missing service throws before the slot is claimed.
        IInAppBillingService s = requireService();
        startAsync("launchPurchaseFlow");
        PurchaseResult failure;
        try {
            Bundle buy = s.getBuyIntent(API_VERSION, context.getPackageName(), sku, TYPE_SUBS, "");
            int response = getResponseCode(buy);
            // An OK reply without BUY_INTENT becomes HELPER_BAD_RESPONSE below, because 0 alone
            // would read as success.
            PendingIntent intent = response == RESULT_OK ? buy.getParcelable("BUY_INTENT") : null;
            if (intent != null) {
                logDebug("Launching buy intent for " + sku + ", request code " + requestCode);
                // Stored before the intent starts, so the result can find them; the slot stays
                // held until handleActivityResult.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new PurchaseResult(response == RESULT_OK ? HELPER_BAD_RESPONSE : response, "Unable to buy item.");
        } catch (IntentSender.SendIntentException e) {
            failure = new PurchaseResult(HELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new PurchaseResult(HELPER_REMOTE_ERROR, "Remote exception while starting purchase flow.");
        }
        // On every failure path the pending listener and the slot are cleared before the callback,
        // so the listener can retry.
        purchaseListener = null;
        endAsync();
        listener.onPurchaseFinished(failure, null);
    }

    /**
     * Ends the purchase flow started with the same request code: the listener gets the purchase
     * only if the store's data verifies against the public key.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result may be passed in: an unmatched request code, or no pending flow,
        // returns without touching state.
        PurchaseFinishedListener listener = purchaseListener;
        if (requestCode != purchaseRequestCode || listener == null) return;
        purchaseListener = null;
        // The flow ends here whatever the outcome, so a failed verification still frees the slot.
        endAsync();

        PurchaseResult result;
        Purchase purchase = null;
        // Example: resultCode RESULT_OK with extras lacking RESPONSE_CODE gives 0 and reaches
        // verification. Null data gives HELPER_BAD_RESPONSE, but that matters only when resultCode
        // is RESULT_OK.
        int response = data == null ? HELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new PurchaseResult(RESULT_USER_CANCELED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new PurchaseResult(HELPER_BAD_RESPONSE, "Unknown purchase result code " + resultCode + ".");
        } else if (response != RESULT_OK) {
            result = new PurchaseResult(response, "Problem purchasing item.");
        } else {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // verifyPurchase also rejects a null or empty json or signature.
            if (!verifyPurchase(json, signature)) {
                result = new PurchaseResult(HELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(json);
                    result = new PurchaseResult(RESULT_OK, "Success.");
                } catch (JSONException e) {
                    result = new PurchaseResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        listener.onPurchaseFinished(result, purchase);
    }

    public void dispose() {
        // Set first, so a connection callback or queued inventory post that runs later sees it.
        disposed = true;
        if (connection != null) {
            try {
                // Unbinding a connection that is not bound throws IllegalArgumentException, which
                // is why this call is wrapped.
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // not bound
            }
            connection = null;
        }
        service = null;
        // A purchase result that arrives after dispose then finds no listener and is ignored.
        purchaseListener = null;
    }

    /**
     * True only if signature is a valid SHA1withRSA signature of json under the app's key.
     */
    private boolean verifyPurchase(String json, String signature) {
        // Empty input fails at once, before any key work.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(signature)) return false;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is decoded and the verifier built again on each call.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT))));
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logError("Signature check failed: " + e);
            return false;
        }
    }

    private IInAppBillingService requireService() {
        IInAppBillingService s = service;
        if (s == null) throw new IllegalStateException("Billing helper is not set up.");
        return s;
    }

    /**
     * Synchronized because the query thread calls endAsync while the main thread may call
     * startAsync.
     */
    private synchronized void startAsync(String operation) throws AsyncInProgressException {
        if (asyncOperation != null) {
            throw new AsyncInProgressException("Can't start " + operation + ": " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void endAsync() {
        asyncOperation = null;
    }

    /**
     * The service leaves RESPONSE_CODE out on success and may send it as an Integer or a Long.
     */
    private static int getResponseCode(Bundle bundle) {
        // Examples: a missing code gives 0; Integer 5 or Long 5L gives 5; a String value or a null
        // bundle gives HELPER_BAD_RESPONSE.
        if (bundle == null) return HELPER_BAD_RESPONSE;
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return RESULT_OK;
        return code instanceof Number ? ((Number) code).intValue() : HELPER_BAD_RESPONSE;
    }

    private void logDebug(String msg) {
        // Debug lines appear only when enabled; logError always writes.
        if (debugLogging) Logger.logInfoTagged(TAG, msg);
    }

    private void logError(String msg) {
        Logger.logErrorTagged(TAG, msg);
    }

    /**
     * Checked, so callers must handle a second operation that is refused while one is running.
     */
    public static class AsyncInProgressException extends Exception {
        AsyncInProgressException(String message) {
            super(message);
        }
    }
}
