/*
 * Tests ActivityStore and its ItemBillingWorker without a billing connection. Tests either click
 * buy buttons or hand the worker results built by hand, then read InOutSetting and the puzzle
 * repository. openStore builds the screen and lays out its GridView so buy buttons exist. worker
 * reads the store's private billing worker by reflection, and deliverPurchase feeds it an OK
 * result carrying one purchase. Settings and repository persist within a test, so later asserts
 * see the effects of earlier purchases.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.ui.activities.ActivityChoosePuzzle;
import zalvanor.com.ui.activities.ActivityEmailRegistration;
import zalvanor.com.ui.activities.ActivityPuzzleRun;
import zalvanor.com.ui.activities.ActivityStore;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppTest {

    private final InOutSetting settings = InOutSetting.getInstance();

    private ActivityStore openStore() throws Exception {
        ActivityStore store = Robolectric.buildActivity(ActivityStore.class).setup().get();
        // Lets the store fill its adapter before populateItems creates the child views that
        // buyButton needs.
        settle(100);
        shadowOf((GridView) store.findViewById(R.id.gvStore)).populateItems();
        return store;
    }

    private static View buyButton(ActivityStore store, int index) {
        // Without populateItems, getChildAt returns null here.
        return ((GridView) store.findViewById(R.id.gvStore)).getChildAt(index).findViewById(R.id.imgBuyStore);
    }

    private static ItemBillingWorker worker(ActivityStore store) throws Exception {
        // The field is private and read by reflection, so renaming it breaks these tests only at
        // run time.
        Field field = ActivityStore.class.getDeclaredField("itemBillingWorker");
        field.setAccessible(true);
        return (ItemBillingWorker) field.get(store);
    }

    /** Delivers a paid purchase of the item, as the billing client would. */
    private static void deliverPurchase(ActivityStore store, String sku) throws Exception {
        // Only productId and the token change between calls; every other JSON field is the same.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"zalvanor.com\",\"productId\":\""
                + sku + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}", "signature");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the same listener method the billing client calls, here with response code OK.
        worker(store).onPurchasesUpdated(ok, Collections.singletonList(purchase));
        settle(100);
    }

    @Test
    public void storeListsFourPacksAndTheAdFreePackWhenAdsAreOff() throws Exception {
        ActivityStore store = openStore();
        // With ads on, four packs are listed. Setting the ad status to USER_MADE_PURCHASE adds the
        // ad-free pack, making five, together with the banner remark.
        assertEquals(4, ((GridView) store.findViewById(R.id.gvStore)).getAdapter().getCount());
        assertFalse(shownTexts(store).contains(store.getString(R.string.store_ad_free_pack)));

        settings.setADStatus(app(), AdMob.USER_MADE_PURCHASE);
        store = openStore();
        assertEquals(5, ((GridView) store.findViewById(R.id.gvStore)).getAdapter().getCount());
        assertTrue(shownTexts(store).contains(store.getString(R.string.store_ad_free_pack)));
        assertTrue(shownTexts(store).contains(store.getString(R.string.store_banner_remark)));
    }

    @Test
    public void unpaidBuyChangesNoSetting() throws Exception {
        ActivityStore store = openStore();
        // A click only asks to buy, and no paid purchase follows, so every value stays at its
        // default and no screen starts.
        for (int i = 0; i < 4; i++) {
            buyButton(store, i).performClick();
            settle(100);
        }
        assertEquals(50, settings.getMaxPuzzles(app()));
        assertEquals(1, settings.getADStatus(app()));
        assertEquals(1, settings.getAdBannerStatus(app()));
        assertFalse(settings.getAnnualSubscription(app()));
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void paidPurchasesGiveWhatTheyBuyAndOpenRegistrationOnce() throws Exception {
        ActivityStore store = openStore();
        // small_puzzle_pack adds 50 to the default 50 puzzles.
        deliverPurchase(store, "small_puzzle_pack");
        assertEquals(50 + 50, settings.getMaxPuzzles(app()));
        assertEquals("any purchase ends full-screen ads", AdMob.USER_MADE_PURCHASE, settings.getADStatus(app()));
        assertEquals("the banner stays", AdMob.SHOW_AD, settings.getAdBannerStatus(app()));
        Intent registration = shadowOf(store).getNextStartedActivity();
        assertEquals(ActivityEmailRegistration.class.getName(), registration.getComponent().getClassName());

        // Expert opens after a purchase: 4x4 expert puzzle 21 starts its game.
        ActivityChoosePuzzle list = Robolectric.buildActivity(ActivityChoosePuzzle.class,
                new Intent(app(), ActivityChoosePuzzle.class).putExtra("size", 4)).setup().get();
        // Lets the choose-puzzle screen load its grid before the first expert item is clicked.
        settle(500);
        ((GridView) list.findViewById(R.id.gvExpertCP)).getChildAt(0).performClick();
        assertEquals(ActivityPuzzleRun.class, started(list));
        assertEquals(21, settings.getCurrentGameID(list));

        // The ad-free pack turns the banner off as well and adds no puzzles, so the count stays at
        // 100.
        deliverPurchase(store, "ad_free_pack");
        assertEquals(AdMob.USER_MADE_PURCHASE, settings.getAdBannerStatus(app()));
        assertEquals(100, settings.getMaxPuzzles(app()));
        assertNull("registration opens only after the first purchase", shadowOf(store).getNextStartedActivity());

        // The annual pack must make the subscription active with a positive number of days left.
        deliverPurchase(store, "annual_subs_pack");
        assertTrue(worker(store).isSubscriptionActive());
        assertTrue(settings.getSubscriptionDaysLeft(app()) > 0);

        // A failed or cancelled purchase gives nothing.
        BillingResult cancelled = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build();
        // A cancelled result with a null list must not throw and must leave the count at 100.
        worker(store).onPurchasesUpdated(cancelled, null);
        assertEquals(100, settings.getMaxPuzzles(app()));
    }

    @Test
    public void subscriptionMessageShowsWhenActiveAndCloses() throws Exception {
        ActivityStore store = openStore();
        View message = store.findViewById(R.id.rlSubscriptionContainer);
        // With an empty history, the message follows the stored subscription flag alone: off gives
        // GONE, on gives VISIBLE.
        worker(store).purchaseHistoryRetrieved(new ArrayList<>());
        settle(100);
        assertEquals("no subscription, no message", View.GONE, message.getVisibility());

        settings.setAnnualSubscription(app(), true);
        worker(store).purchaseHistoryRetrieved(new ArrayList<>());
        settle(100);
        assertEquals(View.VISIBLE, message.getVisibility());

        // Once closed, a later history callback must not show the message again while the flag is
        // still on.
        store.findViewById(R.id.ivCloseMessage).performClick();
        assertEquals(View.GONE, message.getVisibility());
        worker(store).purchaseHistoryRetrieved(new ArrayList<>());
        settle(100);
        assertEquals("a closed message stays closed", View.GONE, message.getVisibility());
    }

    @Test
    public void returnWithPurchaseDataUnlocksExpertOnce() throws Exception {
        ActivityStore store = openStore();
        int expert = 21;
        // onActivityResult is protected on Activity, so it is called by reflection. invoke still
        // dispatches to the store's override.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);

        // RESULT_OK without the purchase data extra leaves puzzle 21 locked.
        onResult.invoke(store, 10001, Activity.RESULT_OK, new Intent());
        assertEquals("no purchase data, still locked", GameStateManager.LOCKED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(expert));

        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{}");
        // Any value for the extra, even an empty JSON object, unlocks puzzle 21 to
        // NOT_STARTED_GAME.
        onResult.invoke(store, 10001, Activity.RESULT_OK, data);
        assertEquals(GameStateManager.NOT_STARTED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(expert));

        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.LOCKED_GAME, expert);
        // After it is relocked by hand, the same result on the same store must not unlock it
        // again.
        onResult.invoke(store, 10001, Activity.RESULT_OK, data);
        assertEquals("only once", GameStateManager.LOCKED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(expert));
    }
}
