package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * STAND-IN for the Play Store's billing service, which the host binds for the intent
 * com.android.vending.billing.InAppBillingService.BIND. It answers unpaid: the user owns no
 * subscription, and billing is unavailable, so no purchase can complete.
 */
public class UnpaidBillingService extends IInAppBillingService.Stub {
    public static final int BILLING_UNAVAILABLE = 3;

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", 0);
        owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        return owned;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }
}
