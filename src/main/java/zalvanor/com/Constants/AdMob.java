/*
 * Manages AdMob banner and full-page interstitial ads through one lazily created instance. Each
 * banner method builds a fresh AdView and loads it only when the stored banner status is SHOW_AD
 * and the _canShowAds flag is set. The AdView is moved into the banner_ad container only after it
 * finishes loading. The interstitial path keeps one cached ad: loadAd fills the cache, and
 * showFullAD either shows the cached ad or starts a load. After a dismissal or a failed show, the
 * cache is cleared and a reload starts.
 */
package zalvanor.com.Constants;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;

public class AdMob {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AdMob instanceAdmob = null;

	/**
	 * Runtime switch set through setCanShowAds; every loading path checks it after the stored
	 * status check.
	 */
	private boolean _canShowAds = true;

	private AdMob() {
	};

	public static AdMob getInstance() {
		if (instanceAdmob == null) {
			instanceAdmob = new AdMob();
		}
		return instanceAdmob;
	}

	public void setCanShowAds(boolean show) {
		_canShowAds = show;
	}

	/**
	 * The values InOutSetting status reads are compared against; only SHOW_AD lets the methods
	 * here load ads.
	 */
	public static final int SHOW_AD = 1;
	public static final int USER_MADE_PURCHASE = 0;

	/**
	 * Static container shared by both banner overloads; the last caller replaces it, and load
	 * listeners read it when they fire, not when they are registered.
	 */
	private static FrameLayout bannerAD = null;
	/**
	 * Null means no interstitial is ready; loadAd starts a new load only while this is null.
	 */
	private InterstitialAd interstitialAD = null;

	/**
	 * Returns the AdView even when no load was started, so when ads are off the caller gets a view
	 * that never loads.
	 */
	public AdView showBannerAD(final Activity activity) {

		final AdView adView = new AdView(activity);

		adView.setAdUnitId(activity.getString(R.string.AdMobsUIDBanner));
		adView.setAdSize(AdSize.BANNER);

		if (InOutSetting.getInstance().getAdBannerStatus(activity) == SHOW_AD) {

			if (_canShowAds) {

				bannerAD = activity.findViewById(R.id.banner_ad);

				// set the ad listener
				adView.setAdListener(new AdListener() {

					@Override
					public void onAdOpened() {
							super.onAdOpened();
					}

					@Override
					public void onAdLoaded() {

						super.onAdLoaded();
						// The ad is placed only after a successful load, so the container keeps
						// its old content until then.
						setAdView(bannerAD, adView);
					}

				});

				AdRequest adRequest = (new AdRequest.Builder()).build();
				adView.loadAd(adRequest);
			}

		}

		return adView;

	}

	/**
	 * If the ad already has a parent, it is detached from that parent only and the container's
	 * other children stay; otherwise the container is cleared first. Android rejects addView on a
	 * view that still has a parent.
	 */
	synchronized private void setAdView(FrameLayout adContainer, View adView) {
		ViewGroup parentView = (ViewGroup) adView.getParent();
		if (parentView != null) {
			parentView.removeView(adView);
		} else {
			adContainer.removeAllViews();
		}
		adContainer.addView(adView);

	}

	/**
	 * Same flow as the one-argument overload, but uses LARGE_BANNER and looks up the container
	 * inside the given view rather than the activity.
	 */
	public AdView showBannerAD(final Activity activity, final View view) {

		final AdView adView = new AdView(activity);

		adView.setAdUnitId(activity.getString(R.string.AdMobsUIDBanner));
		adView.setAdSize(AdSize.LARGE_BANNER);

		if (InOutSetting.getInstance().getAdBannerStatus(activity) == SHOW_AD) {

			if (_canShowAds) {

				bannerAD = view.findViewById(R.id.banner_ad);

				// set the ad listener
				adView.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {

						super.onAdLoaded();
						setAdView(bannerAD, adView);
					}

				});

				AdRequest adRequest = (new AdRequest.Builder()).build();
				adView.loadAd(adRequest);
			}

		}

		return adView;

	}

	public void initFullPageAd(final Context _context) {

	}

	/**
	 * The load is asynchronous; a failure leaves the cache null, so the next call tries again.
	 */
	public void loadAd(final Context _context) {

		if (InOutSetting.getInstance().getADStatus(_context) == SHOW_AD && interstitialAD == null) {
			if (_canShowAds) {
				final AdRequest request = new AdRequest.Builder().build();
				InterstitialAd.load(
						_context, _context.getString(R.string.AdMobsUIDFullPage),
						request,
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd interstitialAd) {
								interstitialAD = interstitialAd;
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								interstitialAD = null;
							}
						});
			}
		}

	}

	// Show special ad for full page, or start loading one if none is ready
	public void showFullAD(final Context _context, final Activity activity) {

		// Despite its name, this holds the full-page status from getADStatus.
		final int showBanner = InOutSetting.getInstance().getADStatus(_context);

		Log.d("vegi", "*** showFullAD" + " - " + "showBanner = " + showBanner
				+ " interstitial = " + interstitialAD + " canshow = " + _canShowAds);

		// With nothing cached, the call only starts a load and returns, so the ad appears on a
		// later call.
		if (showBanner == SHOW_AD && interstitialAD == null) {
			if (_canShowAds) {
				loadAd(_context);
				return;
			}
		}

		if (showBanner == SHOW_AD && interstitialAD != null) {
			if (_canShowAds) {
				// The callback is set before show so that show events reach it.
				interstitialAD.setFullScreenContentCallback(
					new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Clearing the cache first lets loadAd pass its null check.
							interstitialAD = null;
							loadAd(_context);
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							Log.d("vegi", "*** showFullAD" + " - " + "Failed to Show");
							Log.d("vegi", adError.getMessage());
							interstitialAD = null;
							loadAd(_context);
						}

						@Override
						public void onAdShowedFullScreenContent() {
							Log.d("vegi", "*** showFullAD" + " - " + "Showed");
							// The cache is still set at this point, so this loadAd call does
							// nothing until the ad is dismissed.
							loadAd(_context);
						}
					}
				);
				interstitialAD.show(activity);
			}
		}
	}
}
