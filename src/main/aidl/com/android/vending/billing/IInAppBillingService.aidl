package com.android.vending.billing;

import android.os.Bundle;

/**
 * Google Play's in-app billing service, version 3: the calls BillingHelper makes. Their order
 * fixes the transaction codes, so it follows the service's.
 */
interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
}
