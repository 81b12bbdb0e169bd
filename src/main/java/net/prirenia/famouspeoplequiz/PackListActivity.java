/*
 * Shows the sortable list of question packs together with the coin balance, a dismissible caption
 * about needing the Internet, and a Play Games sign-in button. onCreate opens the pack database,
 * wires the views, then builds the coins and payments manager and checks Play Games events.
 * loadPackList cancels any running LoadPackListTask and starts a new one, which reads per-pack
 * question counts from the database in the background, builds Pack objects from parallel resource
 * arrays, orders them with sort() and binds them to a CustomAdapterForPackListListView. The two
 * sort groups persist their checked child index in SharedPreferences, and listViewState carries
 * the scroll position across reloads. List loads from onResume, the sort listener and the events
 * check all wait until the billing processor is initialized.
 */
package net.prirenia.famouspeoplequiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//Displays the list of gaming packs and some other elements

public class PackListActivity extends AppCompatActivity implements IConst {
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;

    private ConstraintLayout mainLayoutForPackListActivityConstraintLayout;
    private ImageButton backToMainMenuImageButton;
    private LinearLayout coinsBalanceLinearLayout;
    private ImageButton getMoreCoinsImageButton;
    private ConstraintLayout needInternetConnectionConstraintLayout;
    private ImageButton hideConstraintLayoutAboutNeedInternetConnectionImageButton;
    private RadioGroup sortTypeRadioGroup;
    private RadioGroup sortTypeDownUpRadioGroup;
    private ProgressBar processLoadingPackListProgressBar;
    private ListView packListListView;
    private FloatingActionButton signInGooglePlayGamesFloatingActionButton;

    private CoinsAndPaymentsManager coinsAndPaymentsManager;

    /**
     * Scroll state saved in onPause and reapplied after each reload; the sort listener sets it to
     * null so a new order is not shown at the old offset.
     */
    private Parcelable listViewState = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Request code passed with the sign-in intent and matched in onActivityResult.
     */
    public final int RC_SIGN_IN_GOOGLE_PLAY_GAMES = 8558;

    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        // Window features are requested before setContentView, because Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature (Window.FEATURE_ACTION_BAR);
        // If there is no support action bar, the resulting exception is swallowed and nothing else
        // changes.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }

        setContentView (R.layout.activity_pack_list);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The database opened here is the one doInBackground reads question counts from, and it
        // stays open until onDestroy.
        dbOpenHelper = new ExternalDbOpenHelper(this, "people17.db");
        database = dbOpenHelper.openDataBase();

        // initView runs before coinsAndPaymentsManager exists, so the view setup may only read
        // preferences directly and must not call the manager.
        initView();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        coinsAndPaymentsManager = new CoinsAndPaymentsManager (this, findViewById(R.id.currentNumberOfCoinsTextView), getString(R.string.mobile_ads_rewarded_video_for_getting_coins_in_pack_list_activity), mFirebaseAnalytics, true);

        checkPacksPurchasingViaGooglePlayGamesEvents ();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //Reload the list of packs when returning to the activity
        if (coinsAndPaymentsManager.getBillingProcessor().isInitialized()) {
            loadPackList ();
        }
    }

    public void onPause () {
        try {
            // Read back in onPostExecute so the user returns to the same place in the list.
            listViewState = packListListView.onSaveInstanceState();
        } catch (Exception e) {
        }
        super.onPause();
    }

    public void onDestroy () {
        // Billing is released before the activity is torn down, and the database helper is closed
        // last; a failure while closing is ignored.
        coinsAndPaymentsManager.releaseBillingProcessor();

        super.onDestroy();

        try {
            dbOpenHelper.close();
        } catch (Exception e) {
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first, and the sign-in branch runs only when
        // billing did not handle it.
        if (!coinsAndPaymentsManager.getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);

            //if user sign in Google Play Games
            if (requestCode == RC_SIGN_IN_GOOGLE_PLAY_GAMES) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // Both the returned result and a fresh sign-in check must succeed before the
                // button is hidden and events are re-read, so packs unlocked under that account
                // open at once.
                if (result.isSuccess() && Game.isGoogleSignedIn (getApplicationContext())) {
                    Toast.makeText (getApplicationContext(), getString(R.string.successful_sign_in), Toast.LENGTH_SHORT).show();
                    signInGooglePlayGamesFloatingActionButton.hide();
                    checkPacksPurchasingViaGooglePlayGamesEvents ();
                } else {
                    Toast.makeText (getApplicationContext(), getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void initView () {
        mainLayoutForPackListActivityConstraintLayout = findViewById(R.id.mainLayoutForPackListActivityConstraintLayout);

        backToMainMenuImageButton = findViewById(R.id.backToMainMenuImageButton);
        backToMainMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound (SoundType.CLICK, getApplicationContext());
                PackListActivity.this.finish();
            }
        });

        coinsBalanceLinearLayout = findViewById (R.id.coinsBalanceLinearLayout);

        getMoreCoinsImageButton = findViewById (R.id.getMoreCoinsImageButton);
        getMoreCoinsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound (SoundType.CLICK, getApplicationContext());
                coinsAndPaymentsManager.showGetCoinsDialog(mFirebaseAnalytics);
            }
        });

        needInternetConnectionConstraintLayout = findViewById (R.id.needInternetConnectionConstraintLayout);
        // The preferences file is read directly here because the manager whose
        // getSharedPreferences is used elsewhere has not been created yet.
        SharedPreferences sharedPreferences = getSharedPreferences("famouspeoplequizsharedpreferences", MODE_PRIVATE);
        //if the user has clicked on the button to hide the caption regarding the need for an Internet connection to download the list of packs from the server
        if (sharedPreferences.getBoolean("famouspeoplequizuserclosedcaptionneedinternetconnectionforpacks", false))
            needInternetConnectionConstraintLayout.setVisibility(View.GONE);

        hideConstraintLayoutAboutNeedInternetConnectionImageButton = findViewById (R.id.hideConstraintLayoutAboutNeedInternetConnectionImageButton);
        hideConstraintLayoutAboutNeedInternetConnectionImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound (SoundType.CLICK, getApplicationContext());
                SharedPreferences sharedPreferences = coinsAndPaymentsManager.getSharedPreferences();
                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                sharedPreferencesEditor.putBoolean("famouspeoplequizuserclosedcaptionneedinternetconnectionforpacks", true);
                sharedPreferencesEditor.apply();
                needInternetConnectionConstraintLayout.setVisibility(View.GONE);
            }
        });

        sortTypeRadioGroup = findViewById (R.id.sortTypeRadioGroup);
        ((RadioButton) sortTypeRadioGroup.getChildAt(sharedPreferences.getInt("famouspeoplequizusersavedstatesorttypeforpackslist", 0))).setChecked(true);

        sortTypeDownUpRadioGroup = findViewById (R.id.sortTypeDownUpRadioGroup);
        ((RadioButton) sortTypeDownUpRadioGroup.getChildAt(sharedPreferences.getInt("famouspeoplequizusersavedstatesorttypedownupforpackslist", 0))).setChecked(true);

        // Sorting stays disabled until a load finishes; onPostExecute enables it again.
        setSortRadioButtonsEnabled(false);

        //One OnCheckedChangeListener is shared by both RadioGroups: it saves the checked position and reloads the list of packs
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // Changes made before billing is ready are ignored: no preference is written and
                // nothing is reloaded.
                if (coinsAndPaymentsManager == null || !coinsAndPaymentsManager.getBillingProcessor().isInitialized())
                    return;

                listViewState = null;

                //find the position of the checked RadioButton and save it for the RadioGroup that changed its state
                for (int i = 0; i < group.getChildCount(); ++i) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        SharedPreferences sharedPreferences = coinsAndPaymentsManager.getSharedPreferences();
                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                        // The group that fired selects the key, so each group keeps its own index;
                        // for example checking the third child of sortTypeRadioGroup stores 2.
                        sharedPreferencesEditor.putInt((group == sortTypeRadioGroup) ? "famouspeoplequizusersavedstatesorttypeforpackslist" : "famouspeoplequizusersavedstatesorttypedownupforpackslist", i);
                        sharedPreferencesEditor.apply();
                        break;
                    }
                }

                loadPackList();
            }
        };

        sortTypeRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        sortTypeDownUpRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        processLoadingPackListProgressBar = findViewById (R.id.processLoadingPackListProgressBar);

        packListListView = findViewById (R.id.packListListView);

        signInGooglePlayGamesFloatingActionButton = findViewById(R.id.signInGooglePlayGamesFloatingActionButton);
        signInGooglePlayGamesFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if the user has logged in the Google Play Games, then nothing needs to be done
                if (Game.isGoogleSignedIn(getApplicationContext()))
                    return;

                Game.playButtonSound (SoundType.CLICK, getApplicationContext());
                coinsAndPaymentsManager.showWindowWithOfferForSignInGooglePlayGamesInPackListActivity();
            }
        });

        //if the user is not logged in the Google Play Games, then show the button
        if (!Game.isGoogleSignedIn (getApplicationContext())) {
            signInGooglePlayGamesFloatingActionButton.show ();
        } else {
            signInGooglePlayGamesFloatingActionButton.hide ();
        }

        //If the user scrolled the pack list list view, then hide the button for sign in Google Play Games
        packListListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //if the user has logged in the Google Play Games, then nothing needs to be done
                if (Game.isGoogleSignedIn (getApplicationContext()))
                    return;

                // The button is visible only while the first row is at the top; scrolling down
                // hides it and scrolling back shows it again.
                if (packListListView.getFirstVisiblePosition() > 0)
                    signInGooglePlayGamesFloatingActionButton.hide();
                else
                    signInGooglePlayGamesFloatingActionButton.show();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * String.compareTo gives a case-sensitive order by UTF-16 code unit, so for example "Z" sorts
     * before "a".
     */
    static Comparator<Pack> compareByName = new Comparator<Pack>() {
        @Override
        public int compare(Pack o1, Pack o2) {
            return o1.getPackName().compareTo(o2.getPackName());
        }
    };

    //Loads the pack list asynchronously
    LoadPackListTask loadPackListTask = null;
    /**
     * cancel(true) means the old task's onPostExecute is not run, so only the newest task binds an
     * adapter and re-enables sorting.
     */
    public synchronized void loadPackList () {
        if (loadPackListTask != null) {
            try {
                loadPackListTask.cancel(true);
            } catch (Exception e) {
            }
        }
        loadPackListTask = new LoadPackListTask();
        loadPackListTask.execute();
    }

    //Loads the pack list in the background
    class LoadPackListTask extends AsyncTask<Void, Void, Void> {
        /**
         * If an exception stops doInBackground part way, this holds the packs built so far,
         * unsorted, and that partial list is still shown.
         */
        ArrayList<Pack> packs = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                setSortRadioButtonsEnabled(false);
                packListListView.setVisibility(View.INVISIBLE);
                processLoadingPackListProgressBar.setVisibility(View.VISIBLE);

                // The coin balance is refreshed on every reload, which keeps it current after
                // purchases made in other screens.
                coinsAndPaymentsManager.getCoinsBalanceFromSharedPreferencesAndOutputToTextView();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                packs = new ArrayList<>();

                //load information about each pack from the database
                for (int i = 0; i < TABLE_NAMES_PACKS.length; i++) {
                    // Index i must be valid in TABLE_NAMES_PACKS and in every resource array used
                    // here (names, product ids, event ids, coin prices, unavailable languages,
                    // colors); a shorter array throws, the catch ends the loop, and later packs
                    // are left out. The languages entry is split on ";" into an array.
                    packs.add(new Pack(i, getResources().getStringArray(R.array.names_of_packs_of_levels)[i], Game.getNumberOfGuessedQuestions(database, TABLE_NAMES_PACKS[i]), Game.getNumberOfQuestions(database, TABLE_NAMES_PACKS[i]), coinsAndPaymentsManager, getResources().getStringArray(R.array.product_ids_open_pack)[i], getResources().getStringArray(R.array.open_pack_events_ids_in_google_play_games)[i], getResources().getIntArray(R.array.coins_price_of_packs_of_levels)[i], getResources().getStringArray(R.array.unavailable_languages_in_packs_of_levels)[i].split(";"), getResources().getIntArray(R.array.pack_list_background_colors)[i]));
                }

                // sort reads the radio groups' checked ids from this background thread.
                packs = sort(packs);

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                processLoadingPackListProgressBar.setVisibility(View.GONE);
                packListListView.setVisibility(View.VISIBLE);

                CustomAdapterForPackListListView adapter = new CustomAdapterForPackListListView(packs, PackListActivity.this, mFirebaseAnalytics);
                // A new adapter is created on every load, replacing the old one along with its
                // scroll position.
                packListListView.setAdapter(adapter);

                try {
                    // The saved state is restored only after the new adapter is set, since it
                    // refers to rows of that adapter.
                    if (listViewState != null)
                        packListListView.onRestoreInstanceState(listViewState);
                } catch (Exception e) {
                }

                setSortRadioButtonsEnabled(true);
            } catch (Exception e) {
            }
        }
    }

    //Sort accordingly to the current state of the sortTypeRadioGroup and sortTypeDownUpRadioGroup
    private ArrayList<Pack> sort (ArrayList<Pack> packs) {
        ArrayList<Pack> result = new ArrayList<>();
        switch (sortTypeRadioGroup.getCheckedRadioButtonId()) {
            //sort alphabetically
            case R.id.alphabetSortRadioButton:
                // Sorts the given list in place and returns that same list.
                Collections.sort(packs, compareByName);
                result = packs;
                break;
            //sort by popularity
            case R.id.popularSortRadioButton:
            case R.id.openSortRadioButton:
                // The resource lists pack indices in display order, so the result has exactly as
                // many entries as that array; for example {2, 0, 1} gives packs 2, 0, 1. An index
                // past the end throws IndexOutOfBoundsException.
                int[] indexesAccordingToSortByPopularity = getResources().getIntArray(R.array.sort_by_popularity_packs_of_levels);
                for (int index : indexesAccordingToSortByPopularity)
                    result.add(packs.get(index));
                packs = result;
                break;
            //sort accordingly the order in which they were created
            case R.id.newSortRadioButton:
                // Reverses index order, so the pack with the highest index comes first.
                Collections.reverse(packs);
                result = packs;
                break;
            default:
                // With no button checked, getCheckedRadioButtonId returns -1 and the result is an
                // empty list.
                packs = result;
                break;
        }

        //If sorting corresponds openSortRadioButton, then first we need to put the opened packages, and then - closed.
        if (sortTypeRadioGroup.getCheckedRadioButtonId() == R.id.openSortRadioButton) {
            // addIndex counts the open packs already moved to the front; the scan runs from the
            // end down to that prefix.
            int addIndex = 0;
            for (int i = packs.size() - 1; i >= addIndex; --i) {
                if (packs.get(i).isAvailable()) {
                    // Moving pack i to position 0 shifts the ones before it up by one, so ++i
                    // cancels the loop's --i and the pack that was at i-1 is checked next. For [A
                    // closed, B open, C open] the steps give [C,A,B], then [B,C,A], and the scan
                    // stops; each group keeps its relative order.
                    packs.add(0, packs.remove(i));
                    ++addIndex;
                    ++i;
                }
            }
        }

        //Check sortTypeDownUpRadioGroup and sort up or down according to its state
        if (sortTypeDownUpRadioGroup.getCheckedRadioButtonId() == R.id.upSortRadioButton)
            Collections.reverse(packs);

        return packs;
    }

    /**
     * Enables or disables every child of both groups, so the user cannot change the sort while a
     * load is running.
     */
    private void setSortRadioButtonsEnabled (boolean enabled) {
        for (int i = 0; i < sortTypeRadioGroup.getChildCount(); ++i) {
            sortTypeRadioGroup.getChildAt(i).setEnabled(enabled);
        }
        for (int i = 0; i < sortTypeDownUpRadioGroup.getChildCount(); ++i) {
            sortTypeDownUpRadioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    public ConstraintLayout getMainLayoutForPackListActivityConstraintLayout () {
        return mainLayoutForPackListActivityConstraintLayout;
    }

    public LinearLayout getCoinsBalanceLinearLayout () {
        return coinsBalanceLinearLayout;
    }

    //Loads the events and checks whether any of them means that a player has purchased access to one of the packages for an achievement in Google Play Games; if so, then opens this pack for the player
    public void checkPacksPurchasingViaGooglePlayGamesEvents () {
        if (Game.isGoogleSignedIn(getApplicationContext())) {
            try {
                Games.getEventsClient(PackListActivity.this, GoogleSignIn.getLastSignedInAccount(PackListActivity.this)).load(true)
                        .addOnCompleteListener(new OnCompleteListener<AnnotatedData<EventBuffer>>() {
                            @Override
                            public void onComplete(Task<AnnotatedData<EventBuffer>> task) {
                                if (task.isSuccessful()) {
                                    List<String> openPackEventsIdsInGooglePlayGames = Arrays.asList(getResources().getStringArray(R.array.open_pack_events_ids_in_google_play_games));
                                    boolean isOpen = false;
                                    EventBuffer eventBuffer = task.getResult().get();
                                    for (Event event : eventBuffer) {
                                        if (event.getValue() > 0) {
                                            int indexEventId = openPackEventsIdsInGooglePlayGames.indexOf(event.getEventId());
                                            if (indexEventId != -1 && !coinsAndPaymentsManager.getSharedPreferences().getBoolean(USER_OPEN_LEVELS_PACKS[indexEventId], false)) {
                                                isOpen = true;
                                                SharedPreferences sharedPreferences = coinsAndPaymentsManager.getSharedPreferences();
                                                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                                                sharedPreferencesEditor.putBoolean(USER_OPEN_LEVELS_PACKS[indexEventId], true);
                                                sharedPreferencesEditor.apply();
                                            }
                                        }
                                    }
                                    // The event buffer must be released once it has been read.
                                    eventBuffer.release();

                                    //If as a result of this check, the user opened any of the packages, then the list of packages on the screen is reloaded
                                    if (isOpen && coinsAndPaymentsManager.getBillingProcessor().isInitialized())
                                        loadPackList();
                                }
                            }
                        });

            } catch (Exception e) {
            }
        }
    }
}
