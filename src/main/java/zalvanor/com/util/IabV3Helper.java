/*
 * Wraps the Play Billing client for one-time in-app purchases, with results delivered through
 * listener callbacks. The constructor opens a connection and, once setup finishes, hands the
 * in-app purchase history to a PurchaseHistoryListener. launchPurchaseFlow reconnects, looks up
 * the product through queryPurchase, and then opens the billing flow for it. Purchase outcomes go
 * to the PurchasesUpdatedListener passed at construction, and callers consume a purchase by
 * passing its token to consumePurchase.
 */
package zalvanor.com.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Work with the Google Play implementation of in app purchases
 */
public class IabV3Helper {

    private BillingClient            billingClient;
    private Context                  context;
    /**
     * Holds the product id of the most recently launched billing flow. It stays null until a
     * details lookup succeeds in launchPurchaseFlow.
     */
    private String                   currentSku = null;
    private boolean                  isReady = false;

    /**
     * Init the Billing process
     *
     * @param context Context
     * @param pul {@link PurchasesUpdatedListener}
     */
    public IabV3Helper(final Context context, final PurchasesUpdatedListener pul, final PurchaseHistoryListener purchaseHistoryListener) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context).setListener(pul)
                .enablePendingPurchases().build();
        Log.e("MyTag", "Start Connection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e("MyTag", "finished");
                // Runs whatever the setup result code is; the listener is only called when the
                // returned history list is non-null.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (b, list) -> {
                    if (list != null) {
                        purchaseHistoryListener.purchaseHistoryRetrieved(list);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }
    public interface PurchaseHistoryListener {

        void purchaseHistoryRetrieved(final List<PurchaseHistoryRecord> purchaseHistoryRecords);

    }
    public interface SkuDetailsListener {

        void detailsReceived(final SkuDetails skuDetails);

    }

    public void launchPurchaseFlow(final Activity act, final String sku, final int rcMode,
                                   final String type) {
        // A new connection is started on every call, and the lookup and launch happen only inside
        // its setup callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                queryPurchase(sku, type, skuDetails -> {
                    // Set just before launching, so getCurrentSku reports this product while its
                    // purchase flow is open.
                    currentSku = sku;
                    final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    final BillingResult result = billingClient.launchBillingFlow(act, billingFlowParams);
                    int responseCode = result.getResponseCode();
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Consumption is asynchronous; the outcome is reported only to the local listener and is not
     * passed back to the caller.
     */
    public void consumePurchase(final String purchaseToken) {
        final ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        final ConsumeResponseListener listener = (billingResult, s) -> {
           int code = billingResult.getResponseCode();
        };
        billingClient.consumeAsync(params, listener);
    }

    /**
     * Requests details for the single product id given. On a response code other than 0 or an
     * empty result, the listener is never called.
     */
    public void queryPurchase(final String sku, final String type, final SkuDetailsListener listener) {
        final List<String> skuList = new ArrayList<> ();
        skuList.add(sku);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if(billingResult.getResponseCode() == 0) {
                        if(skuDetailsList.size() > 0) {
                            final SkuDetails skuDetails = skuDetailsList.get(0);
                            listener.detailsReceived(skuDetails);
                        }
                    }
                });
    }

    /**
     * Returns null until a purchase flow has been launched, and afterwards the product id of the
     * latest one.
     */
    public String getCurrentSku() {
        return currentSku;
    }
}
