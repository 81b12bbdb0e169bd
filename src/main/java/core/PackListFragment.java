/*
 * Builds the pack list screen inside GameModesActivity. It creates one Pack per entry of
 * TABLE_NAMES_PACKS, filled from the activity's database and from parallel resource arrays, and
 * shows them through CustomAdapterForPackListListView. A CoinsAndPaymentsManager is made for each
 * created view and released in onDestroyView. SignInHelper caches whether a Google account is
 * signed in, and the sign-in button starts Google sign-in. Once the result is back, calling update
 * and then updateSignInViews hides the button when an account is signed in.
 */
package core;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.prirenia.famouspeoplequiz.CoinsAndPaymentsManager;
import net.prirenia.famouspeoplequiz.CustomAdapterForPackListListView;
import net.prirenia.famouspeoplequiz.Game;
import net.prirenia.famouspeoplequiz.GameModesActivity;
import net.prirenia.famouspeoplequiz.IConst;
import net.prirenia.famouspeoplequiz.Pack;
import net.prirenia.famouspeoplequiz.R;
import net.prirenia.famouspeoplequiz.SoundType;

import java.util.ArrayList;

//The packs with guessed/total, and a sign-in control while no Google account is signed in
public class PackListFragment extends Fragment implements IConst {
    /**
     * Null until onCreateView assigns it. Its cached state changes only when update is called.
     */
    public SignInHelper signInHelper;
    private View signInGooglePlayGamesButton;
    private CoinsAndPaymentsManager coinsAndPaymentsManager;

    public static class SignInHelper {
        private final Activity activity;
        private boolean isSignedIn;

        SignInHelper(Activity activity) {
            this.activity = activity;
            update();
        }

        //Reads again whether a Google account is signed in
        public void update() {
            isSignedIn = AccountUtils.isSignedIn(activity);
        }

        //The result reaches the activity's onActivityResult as request 8558
        void signIn() {
            activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), 8558);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pack_list, container, false);
        GameModesActivity activity = (GameModesActivity) requireActivity();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // A null text view means balance changes are shown nowhere on this screen. Passing false
        // makes onBillingInitialized do nothing here.
        coinsAndPaymentsManager = new CoinsAndPaymentsManager(activity, null, getString(R.string.mobile_ads_rewarded_video_for_getting_coins_in_pack_list_activity), firebaseAnalytics, false);

        Resources resources = getResources();
        ArrayList<Pack> packs = new ArrayList<>();
        // i also indexes every resource array, so each array must have an entry per table name or
        // the lookup throws. The unavailable-languages entry is split on semicolons, so "fr;de"
        // would become two codes.
        for (int i = 0; i < TABLE_NAMES_PACKS.length; i++) {
            packs.add(new Pack(i, resources.getStringArray(R.array.names_of_packs_of_levels)[i], Game.getNumberOfGuessedQuestions(activity.database, TABLE_NAMES_PACKS[i]), Game.getNumberOfQuestions(activity.database, TABLE_NAMES_PACKS[i]), coinsAndPaymentsManager, resources.getStringArray(R.array.product_ids_open_pack)[i], resources.getStringArray(R.array.open_pack_events_ids_in_google_play_games)[i], resources.getIntArray(R.array.coins_price_of_packs_of_levels)[i], resources.getStringArray(R.array.unavailable_languages_in_packs_of_levels)[i].split(";"), resources.getIntArray(R.array.pack_list_background_colors)[i]));
        }
        ((ListView) rootView.findViewById(R.id.packListFragmentListView)).setAdapter(new CustomAdapterForPackListListView(packs, activity, firebaseAnalytics));

        signInGooglePlayGamesButton = rootView.findViewById(R.id.signInGooglePlayGamesButton);
        // The listener reads signInHelper only when clicked, by which time the assignment below
        // has run.
        signInGooglePlayGamesButton.setOnClickListener(v -> {
            Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());
            signInHelper.signIn();
        });
        // Reads the sign-in state once at creation, so the button's first visibility matches the
        // current account.
        signInHelper = new SignInHelper(activity);
        updateSignInViews();
        return rootView;
    }

    /**
     * Uses both fields set in onCreateView, so it must only be called after that.
     */
    public void updateSignInViews() {
        signInGooglePlayGamesButton.setVisibility(signInHelper.isSignedIn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases this view's billing processor; the next onCreateView makes a new manager.
        coinsAndPaymentsManager.releaseBillingProcessor();
    }
}
