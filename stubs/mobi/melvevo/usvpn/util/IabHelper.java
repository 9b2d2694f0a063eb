package mobi.melvevo.usvpn.util;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing, which cannot be had here. It answers unpaid, with a
 * failed result, unless a test's own call to setPaidForTest(true) makes it answer paid with the
 * purchase data (JSON) of the product asked for.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean paid = false;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String purchaseData);
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public void launchPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not available: the purchase was not made"), null);
            return;
        }
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", UUID.randomUUID().toString())
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString());
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"),
                    purchase.toString());
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    e.getMessage()), null);
        }
    }
}
