/*
 * Starts store purchases and turns completed ones into stored rewards. buyItem picks the SKU type
 * and hands the flow to IabV3Helper. The helper calls back onPurchasesUpdated, which passes each
 * purchased SKU to give() for the settings change and an analytics event, then tells the activity.
 * The activity is both the context for InOutSetting and the ExceptionListener that receives
 * errors, completions and history results.
 */
package zalvanor.com;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.Constants.StoreItems;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.util.IabV3Helper;

/**
 * Buys the store's items through IabV3Helper and gives what a completed purchase pays for.
 */
public class ItemBillingWorker implements PurchasesUpdatedListener, IabV3Helper.PurchaseHistoryListener {

    /**
     * Callbacks to the hosting activity; the constructor makes the activity itself the
     * implementation.
     */
    public interface ExceptionListener {
        void onOccuredException(String message);

        void onRequestCompleted(String message);

        void onPurchaseComplete();

        void showActiveSubscriptionMessage();
    }

    private static final int RC_REQUEST = 10001;
    private static final int SUBSCRIPTION_DAYS = 365;
    /**
     * Puzzles that each pack adds to the allowed count.
     */
    private static final Map<String, Integer> PACK_PUZZLES = new HashMap<>();

    static {
        // Indexes 0 to 2 of the store list map to 50, 250 and 500 puzzles; for example, a stored
        // maximum of 100 plus the item at index 1 becomes 350.
        PACK_PUZZLES.put(StoreItems.getItem().get(0), 50);
        PACK_PUZZLES.put(StoreItems.getItem().get(1), 250);
        PACK_PUZZLES.put(StoreItems.getItem().get(2), 500);
    }

    private final Activity activity;
    private final ExceptionListener listener;
    private final IabV3Helper helper;

    /**
     * The type bound makes the caller pass one object that is both an Activity and an
     * ExceptionListener, and this worker is handed to the helper as its purchase and history
     * listener.
     */
    public <T extends Activity & ExceptionListener> ItemBillingWorker(T activity) {
        this.activity = activity;
        this.listener = activity;
        this.helper = new IabV3Helper(activity, this, this);
    }

    public void buyItem(String sku) {
        // Only the annual-subscription SKU is bought as a subscription; any other SKU, known or
        // not, goes as an in-app item.
        String type = StoreItems.getItem().get(StoreItems.ANNUAL_SUBS_PACK).equals(sku)
                ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        helper.launchPurchaseFlow(activity, sku, RC_REQUEST, type);
    }

    public boolean isSubscriptionActive() {
        return InOutSetting.getInstance().getAnnualSubscription(activity);
    }

    public IabV3Helper getHelper() {
        return helper;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK code with a null list is reported the same way as a failed code, as the code
        // followed by the debug message.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            listener.onOccuredException(billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String sku : purchase.getSkus()) {
                give(sku, purchase.getPurchaseToken());
                GoogleAppAnalytics.firePurchaseEvent(activity, sku);
            }
            // Called once per purchased Purchase, after all its SKUs are given.
            listener.onPurchaseComplete();
        }
    }

    private void give(String sku, String purchaseToken) {
        InOutSetting settings = InOutSetting.getInstance();
        // Runs for every SKU, so even one that matches no branch below changes the ad status.
        settings.setADStatus(activity, AdMob.USER_MADE_PURCHASE);
        if (PACK_PUZZLES.containsKey(sku)) {
            settings.setMaxPuzzles(activity, settings.getMaxPuzzles(activity) + PACK_PUZZLES.get(sku));
            // The puzzles are added before consuming, which lets the same pack be bought again.
            helper.consumePurchase(purchaseToken);
        } else if (StoreItems.getItem().get(StoreItems.AD_FREE_PACK).equals(sku)) {
            settings.setAdBannerStatus(activity, AdMob.USER_MADE_PURCHASE);
        } else if (StoreItems.getItem().get(StoreItems.ANNUAL_SUBS_PACK).equals(sku)) {
            settings.setAnnualSubscription(activity, true);
            settings.setSubscriptionDaysLeft(activity, SUBSCRIPTION_DAYS);
        }
    }

    @Override
    public void purchaseHistoryRetrieved(List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        // Posts to the UI thread; the subscription check reads the stored flag, not the history
        // records.
        activity.runOnUiThread(() -> {
            listener.onRequestCompleted(purchaseHistoryRecords.toString());
            if (isSubscriptionActive()) {
                listener.showActiveSubscriptionMessage();
            }
        });
    }
}
