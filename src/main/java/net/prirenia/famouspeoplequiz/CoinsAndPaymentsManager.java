/*
 * Keeps the coin balance in private shared preferences, earns coins through a rewarded video, and
 * owns a BillingProcessor whose handler it is. Callers pass a text view to mirror the balance, or
 * null to skip that. spendCoins and the video reward both rewrite the preference and then refresh
 * the view. Pack reads the same preferences to learn which packs were opened for coins. The owner
 * must call releaseBillingProcessor when done.
 */
package net.prirenia.famouspeoplequiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

//Keeps the coins balance, the rewarded video that earns coins and the billing processor that sells packs
public class CoinsAndPaymentsManager implements BillingProcessor.IBillingHandler {
    /**
     * The preference key under which the balance is stored; an unset balance reads as 0.
     */
    private static final String COINS_BALANCE = "famouspeoplequizusercoinsbalance";
    private static final int COINS_FOR_REWARDED_VIDEO = 50;

    private final Activity activity;
    private final TextView coinsBalanceTextView;
    private final String rewardedVideoAdUnitId;
    private final boolean isPackListActivity;
    private final SharedPreferences sharedPreferences;
    private final BillingProcessor billingProcessor;

    /**
     * isPackListActivity must be true only when activity is a PackListActivity, because
     * onBillingInitialized then casts it.
     */
    public CoinsAndPaymentsManager(Activity activity, TextView coinsBalanceTextView, String rewardedVideoAdUnitId, FirebaseAnalytics firebaseAnalytics, boolean isPackListActivity) {
        this.activity = activity;
        this.coinsBalanceTextView = coinsBalanceTextView;
        this.rewardedVideoAdUnitId = rewardedVideoAdUnitId;
        this.isPackListActivity = isPackListActivity;
        sharedPreferences = activity.getSharedPreferences("famouspeoplequizsharedpreferences", Context.MODE_PRIVATE);
        // Passing this registers the manager as the handler, so onBillingInitialized is called on
        // it.
        billingProcessor = new BillingProcessor(activity, this);
    }

    //The pack list screen loads its packs once billing can tell which ones are bought
    @Override
    public void onBillingInitialized() {
        if (isPackListActivity)
            ((PackListActivity) activity).loadPackList();
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    public void releaseBillingProcessor() {
        billingProcessor.release();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * A null text view makes this do nothing.
     */
    public void getCoinsBalanceFromSharedPreferencesAndOutputToTextView() {
        if (coinsBalanceTextView != null)
            coinsBalanceTextView.setText(String.valueOf(sharedPreferences.getInt(COINS_BALANCE, 0)));
    }

    //Takes the coins from the balance if it covers them
    public boolean spendCoins(int coins) {
        // With a balance of 30 and a cost of 50 it returns false and nothing changes; with 80 it
        // stores 30.
        int balance = sharedPreferences.getInt(COINS_BALANCE, 0);
        if (balance < coins)
            return false;
        // apply updates the in-memory preferences at once, so the refresh below already reads the
        // new balance.
        sharedPreferences.edit().putInt(COINS_BALANCE, balance - coins).apply();
        getCoinsBalanceFromSharedPreferencesAndOutputToTextView();
        return true;
    }

    public void showGetCoinsDialog(FirebaseAnalytics firebaseAnalytics) {
        firebaseAnalytics.logEvent("show_get_coins_dialog", null);
        // Logs the dialog's showing whether or not the user then watches the video.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.get_coins_for_rewarded_video, COINS_FOR_REWARDED_VIDEO))
                .setPositiveButton(R.string.watch_video, (dialog, which) -> {
                    Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());
                    // The ad is loaded only after the tap, and coins are added only inside the
                    // callback given to show.
                    RewardedAd.load(activity, rewardedVideoAdUnitId, rewardedAd -> rewardedAd.show(activity, () -> {
                        // The balance is read again at reward time, so 20 coins then become 70.
                        sharedPreferences.edit().putInt(COINS_BALANCE, sharedPreferences.getInt(COINS_BALANCE, 0) + COINS_FOR_REWARDED_VIDEO).apply();
                        getCoinsBalanceFromSharedPreferencesAndOutputToTextView();
                        firebaseAnalytics.logEvent("earn_coins_for_rewarded_video", null);
                    }));
                })
                .show();
    }

    public void showWindowWithOfferForSignInGooglePlayGamesInPackListActivity() {
        // The sign-in result returns with PackListActivity's RC_SIGN_IN_GOOGLE_PLAY_GAMES code, so
        // this dialog requires activity to be a PackListActivity.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.offer_sign_in_google_play_games)
                .setPositiveButton(R.string.sign_in, (dialog, which) -> activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), ((PackListActivity) activity).RC_SIGN_IN_GOOGLE_PLAY_GAMES))
                .show();
    }
}
