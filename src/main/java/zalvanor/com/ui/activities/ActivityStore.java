/*
 * Shows a grid of purchasable items, each row built from a price string and a localized
 * description, and sends a tap on a row's buy image to the billing worker with the row's position
 * as the item index. The grid gets four rows, plus a fifth when the stored ad status is 0. As the
 * billing worker's listener, the activity logs errors and completed requests, opens e-mail
 * registration after the first purchase, and shows a subscription message that can open a mail
 * chooser or be closed for good. The ad banner is resumed, paused and destroyed along with the
 * activity.
 */
package zalvanor.com.ui.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.Constants.StoreItems;
import zalvanor.com.ItemBillingWorker;
import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzlesServer;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityStore extends LifecycleHandlerActivity implements ItemBillingWorker.ExceptionListener {
    /**
     * Built from this activity in onCreate; both the buy listener and onActivityResult go through
     * it.
     */
    private ItemBillingWorker itemBillingWorker;
    /**
     * Shared progress dialog: the buy listener sets its message and makes it cancelable, and
     * PayloadResponse shows it before the server call and dismisses it afterwards.
     */
    private ProgressDialog pDialog;
    private AdView adView;

    /**
     * Hidden subscription panel; showActiveSubscriptionMessage or a buy tap makes it visible, and
     * the close icon hides it and stores that choice.
     */
    private ViewGroup rlSubscriptionContainer;
    private View ivCloseMessage;
    /**
     * Only looked up when the ad status is 0, so it stays null otherwise.
     */
    private TextView bannerRemark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_store);

        pDialog = new ProgressDialog(this);

        itemBillingWorker = new ItemBillingWorker(this);

        // The returned view is kept so the lifecycle methods can resume, pause and destroy it,
        // each checking it for null first.
        adView = AdMob.getInstance().showBannerAD(this);

        // The store layout is the first child of the content frame; the shared title bar is
        // inserted at index 0 so it sits above the grid.
        ViewGroup rootLayout = findViewById(android.R.id.content);
        ViewGroup storeLayout = (ViewGroup) (rootLayout.getChildAt(0));
        storeLayout.addView(getLayoutInflater().inflate(R.layout.action_bar_with_title, null),
                0);

        TextView tvTitle = findViewById(R.id.tvTitleABWT);
        tvTitle.setText(R.string.store_title);

        // Read once here; a value of 0 adds the ad-free row and the banner remark below.
        int adStatus = InOutSetting.getInstance().getADStatus(this);

        findViewById(R.id.btnBackABWT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        GridView lsStore = findViewById(R.id.gvStore);

        // Prices and descriptions are paired by index, and that index is also the one used with
        // StoreItems.getItem() when the row's buy image is tapped, so these lists and the item
        // list must keep the same order.
        List<String> priceList = new ArrayList<String>();
        priceList.add("$1.99");
        priceList.add("$7.99");
        priceList.add("$14.99");
        priceList.add("$19.99");

        List<String> descriptionList = new ArrayList<String>();
        descriptionList.add(getResources().getString(R.string.store_small_puzzle_pack));
        descriptionList.add(getResources().getString(R.string.store_medium_puzzle_pack));
        descriptionList.add(getResources().getString(R.string.store_large_puzzle_pack));
        descriptionList.add(getResources().getString(R.string.store_annual_subs_pack));

        // With ad status 0 a fifth row is appended, so positions run from 0 to 4; otherwise only 0
        // to 3 exist.
        if (adStatus == 0) {
            priceList.add("$0.99");
            descriptionList.add(getResources().getString(R.string.store_ad_free_pack));
            bannerRemark = findViewById(R.id.remarkBanner);
            bannerRemark.setText(R.string.store_banner_remark);
            bannerRemark.setTypeface(Typeface.DEFAULT);
        }

        setListElement(lsStore, priceList, descriptionList);

        // Must run before any billing callback or buy tap touches rlSubscriptionContainer, since
        // this is where it is looked up.
        setupSubscription();
    }

    private void setupSubscription() {
        rlSubscriptionContainer = findViewById(R.id.rlSubscriptionContainer);
        ivCloseMessage = findViewById(R.id.ivCloseMessage);

        // Tapping the message opens a chooser for an e-mail whose body carries the device's
        // ANDROID_ID.
        rlSubscriptionContainer.setOnClickListener(view -> {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@puzzleapp.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android app inquiry");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "My KenKen APP_ID: " + Settings.Secure.getString(ActivityStore.this.getContentResolver(), Settings.Secure.ANDROID_ID));

            // If startActivity throws ActivityNotFoundException, a short toast is shown instead.
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        });

        ivCloseMessage.setOnClickListener(view -> {
            // The closed flag is stored first, so later showActiveSubscriptionMessage calls leave
            // the panel hidden.
            InOutSetting.getInstance().setClosedSubscriptionMessage(this, true);
            rlSubscriptionContainer.setVisibility(View.GONE);
        });
    }

    @Override
    public void showActiveSubscriptionMessage() {
        // Shows the panel only if the user has not closed it before.
        if(!InOutSetting.getInstance().getClosedSubscriptionMessage(this)) rlSubscriptionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one map per index under the keys price and description, which are also the from
     * columns bound to the two text views; for example, index 1 becomes price $7.99 with the
     * medium pack text. descriptionList must be at least as long as priceList.
     */
    private void setListElement(GridView lsStore, List<String> priceList, List<String> descriptionList) {
        String[] from = new String[]{"price", "description"};
        int[] to = new int[]{R.id.tvPriceStore, R.id.tvDescriptionStore};

        List<HashMap<String, String>> fillMap = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < priceList.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("price", priceList.get(i));

            map.put("description", descriptionList.get(i));

            fillMap.add(map);
        }

        ListViewStoreAdapter adapter = new ListViewStoreAdapter(this, fillMap, R.layout.item_store, from, to);

        lsStore.setAdapter(adapter);
    }

    @Override
    public void onOccuredException(String message) {
        // Billing errors are only logged; the user sees nothing.
        Log.e("MyTag", "onOccuredException = " + message);
    }

    // Informs about a successfully completed request for purchased items
    @Override
    public void onRequestCompleted(String message) {
        Log.d("MyTag", "onRequestCompleted = " + message);
    }

    // Informs about successful buys; opens the e-mail registration once.
    @Override
    public void onPurchaseComplete() {
        // The shown flag is set after the registration screen starts, so later purchases skip it.
        if (!InOutSetting.getInstance().isRegistrationDialogAllreadyShown(ActivityStore.this)) {
            Intent signUpIntent = new Intent(ActivityStore.this, ActivityEmailRegistration.class);
            startActivity(signUpIntent);
            overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
            InOutSetting.getInstance().setRegistrationDialogAllreadyShown(ActivityStore.this, true);
        }
    }

    /**
     * Extends SimpleAdapter but inflates and binds each row itself, caching views in ViewHolder
     * and tagging each buy image with its row position.
     */
    public class ListViewStoreAdapter extends SimpleAdapter {
        Context context;
        List<HashMap<String, String>> items;

        public ListViewStoreAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets its views cached in a holder and a single click listener; a recycled
            // row reuses both, so only the texts and the position tag change.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_store, null, true);
                holder = new ViewHolder();
                holder.txtPrice = convertView.findViewById(R.id.tvPriceStore);
                holder.txtDescription = convertView.findViewById(R.id.tvDescriptionStore);
                holder.ivBuy = convertView.findViewById(R.id.imgBuyStore);

                convertView.setTag(holder);

                holder.ivBuy.setOnClickListener(new ActivityStore.OnPuzzleListStoreClickListener());
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtPrice.setText(items.get(position).get("price"));
            holder.txtDescription.setText(items.get(position).get("description"));

            // Reset on every bind because recycled rows move between positions; the click listener
            // parses this tag as the item index.
            holder.ivBuy.setTag(position);

            return convertView;
        }

        final class ViewHolder {
            public TextView txtPrice;
            public TextView txtDescription;
            public ImageView ivBuy;
        }
    }

    /**
     * Fetches a payload from PuzzlesServer off the main thread while pDialog is visible, then buys
     * the item at itemIdx only if the payload is non-null, and otherwise shows a no-connection
     * toast.
     */
    private class PayloadResponse extends AsyncTask<Void, Void, String> {
        private int itemIdx;

        public PayloadResponse(int itemIdx) {
            this.itemIdx = itemIdx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            PuzzlesServer server = new PuzzlesServer(ActivityStore.this);
            return server.getPayload();
        }

        @Override
        protected void onPostExecute(String payload) {
            super.onPostExecute(payload);
            pDialog.dismiss();

            if (payload != null)
                itemBillingWorker.buyItem(StoreItems.getItem().get(itemIdx));
            else
                Toast.makeText(ActivityStore.this, "No Internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    public class OnPuzzleListStoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pDialog.setMessage("Retrieving item...");
            pDialog.setCancelable(true);
            // The tag set in getView is an Integer; toString and parseInt give back the row
            // position, for example 2 for the third row.
            int idx = Integer.parseInt(v.getTag().toString());

            // Index 3 is the annual subscription row; showing the message does not stop the
            // purchase, which follows either way.
            if(itemBillingWorker.isSubscriptionActive()) {
                //subscription is active:  if days left is less than 1 and position equals 3 show subscription message layout
                if(InOutSetting.getInstance().getSubscriptionDaysLeft(ActivityStore.this) < 1 && idx == 3) rlSubscriptionContainer.setVisibility(View.VISIBLE);

            }

            itemBillingWorker.buyItem(StoreItems.getItem().get(idx));
            Sound.soundClick();
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so the right-slide animation
        // applies to this exit.
        finish();
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);

        Sound.soundClick();
    }

    // Manage the display of the advertisement
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before the superclass pause and destroyed before the superclass
        // destroy, while onResume resumes it after super.
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    // Parse the results of all purchases.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result that carries INAPP_PURCHASE_DATA counts as a purchase; if the
        // expert-unlock flag is then set, expert puzzles are unlocked in the repository and the
        // flag is cleared so this happens once.
        if (data != null && data.getExtras() != null && data.getExtras().getString("INAPP_PURCHASE_DATA") != null) {
            if (InOutSetting.getInstance().getUnlockExpertStatus(this)) {
                ((KenKenApplication) getApplication()).getPuzzleManager().repoPuzzleCellInfoEntity.unlockExpert();
                InOutSetting.getInstance().setUnlockExpertStatus(this, false);
            }
        }
        // Runs for every result, whether or not it was a purchase.
        itemBillingWorker.getHelper();
    }
}
