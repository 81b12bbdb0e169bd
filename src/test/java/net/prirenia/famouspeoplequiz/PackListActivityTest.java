/*
 * Drives the pack list screen under Robolectric: loading and sorting packs, the rule that decides
 * whether a pack is open, opening packs with coins or billing, the rewarded video, the internet
 * caption, the back button, Play Games sign-in and pack-opening events. start builds the activity
 * and hands it to loaded, which taps a view if one is given and then waits for the loading
 * progress bar to go away. names and row then read the list's adapter. Some tests start the screen
 * twice and rely on shared preferences kept between the two starts, such as the chosen sort and
 * the hidden caption.
 */
package net.prirenia.famouspeoplequiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PackListActivityTest extends AppTestBase {
    /**
     * setup() takes the activity through creation, start and resume, but the pack list finishes
     * loading later, so the wait in loaded is needed before the list is read.
     */
    private static PackListActivity start() throws InterruptedException {
        return loaded(Robolectric.buildActivity(PackListActivity.class).setup().get(), null);
    }

    //Taps the view, if any, and waits until the pack list has loaded
    private static PackListActivity loaded(PackListActivity activity, View tapped) throws InterruptedException {
        if (tapped != null)
            tapped.performClick();
        // The list is read only after the bar is GONE, because loadPackList returns while the bar
        // is still VISIBLE, as the first test shows.
        waitFor(() -> activity.findViewById(R.id.processLoadingPackListProgressBar).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Casts every adapter item to Pack, so it throws ClassCastException if the list ever holds
     * anything else; the names come back in on-screen order.
     */
    private static List<String> names(Activity activity) {
        Adapter adapter = ((ListView) activity.findViewById(R.id.packListListView)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((Pack) adapter.getItem(i)).getPackName());
        return names;
    }

    /**
     * getView with a null convertView builds a new row on every call, so a row taken before a
     * change does not show that change; tests call row again after each change, as with row 3
     * after buying.
     */
    private static View row(Activity activity, int position) {
        ListView listView = activity.findViewById(R.id.packListListView);
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void packsLoadWithProgressAndEachSortIsKeptForTheNextStart() throws InterruptedException {
        PackListActivity activity = start();
        // With no sort chosen yet, the packs come in this order, and the first row, Actors, shows
        // progress 3/6.
        assertEquals(Arrays.asList("Actors", "Athletes", "Scientists", "Singers"), names(activity));
        assertEquals("3/6", text(row(activity, 0), R.id.packProgressTextView));
        // Each sort button reloads the list, so every tap goes through loaded before the order is
        // read.
        loaded(activity, activity.findViewById(R.id.popularSortRadioButton));
        assertEquals(Arrays.asList("Singers", "Athletes", "Actors", "Scientists"), names(activity));
        loaded(activity, activity.findViewById(R.id.openSortRadioButton));
        assertEquals(Arrays.asList("Actors", "Scientists", "Singers", "Athletes"), names(activity));
        loaded(activity, activity.findViewById(R.id.upSortRadioButton));
        assertEquals(Arrays.asList("Athletes", "Singers", "Scientists", "Actors"), names(activity));
        loaded(activity, activity.findViewById(R.id.newSortRadioButton));
        assertEquals(Arrays.asList("Actors", "Singers", "Scientists", "Athletes"), names(activity));

        // A second start in the same test shows the last sort chosen, new, without any tap, so the
        // choice is saved between starts.
        activity = start();
        assertEquals(Arrays.asList("Actors", "Singers", "Scientists", "Athletes"), names(activity));
        // The bar is still VISIBLE right after loadPackList returns, which shows that loading
        // completes later.
        activity.loadPackList();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.processLoadingPackListProgressBar).getVisibility());
    }

    @Test
    public void packIsOpenWhenFreeOpenedOrBoughtAndNeverInAnUnavailableLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each Pack below reads its open state through this manager, whose billing processor and
        // shared preferences the later steps change.
        CoinsAndPaymentsManager manager = new CoinsAndPaymentsManager(activity, null, "", FirebaseAnalytics.getInstance(activity), false);
        String[] languages = {"de", "fr"};
        // With no product id and zeros, a Pack is open at once; with product id "product" it stays
        // closed until the billing processor's markPurchased records that id.
        assertTrue(new Pack(0, "", 0, 0, manager, "", "", 0, languages, 0).isAvailable());
        assertFalse(new Pack(3, "", 0, 0, manager, "product", "", 150, languages, 0).isAvailable());
        manager.getBillingProcessor().markPurchased("product");
        assertTrue(new Pack(3, "", 0, 0, manager, "product", "", 150, languages, 0).isAvailable());
        // commit writes synchronously, so the Pack made on the next line already reads the flag
        // stored under IConst.USER_OPEN_LEVELS_PACKS[1].
        manager.getSharedPreferences().edit().putBoolean(IConst.USER_OPEN_LEVELS_PACKS[1], true).commit();
        assertTrue(new Pack(1, "", 0, 0, manager, "", "", 100, languages, 0).isAvailable());
        // Being opened does not override language: with German as the default locale and "de" in
        // the array, the same pack is unavailable.
        Locale.setDefault(Locale.GERMAN);
        assertFalse(new Pack(1, "", 0, 0, manager, "", "", 100, languages, 0).isAvailable());
        // Locale.setDefault applies to the whole JVM, so the US locale is put back to keep later
        // tests from running in German.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void closedPackOpensForCoinsElseGetCoinsDialogAndBuyingLeavesItClosed() throws InterruptedException {
        PackListActivity activity = start();
        // In the default order, row 3 is Singers; with no coins, tapping it shows an alert dialog
        // instead of opening the pack.
        row(activity, 3).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The preference file name and key must match the ones the app reads, because the test
        // writes the balance straight into them.
        activity.getSharedPreferences("famouspeoplequizsharedpreferences", Context.MODE_PRIVATE).edit().putInt("famouspeoplequizusercoinsbalance", 120).commit();
        loaded(activity, row(activity, 3));
        // Worked numbers: the balance is 120 coins before the tap and 20 after, so opening this
        // pack cost 100.
        assertEquals("20", text(activity.getWindow().getDecorView(), R.id.currentNumberOfCoinsTextView));
        assertEquals(View.GONE, row(activity, 3).findViewById(R.id.packPriceTextView).getVisibility());

        // The billing processor never completes a purchase, so after the buy button of row 1
        // (Athletes) is tapped, its price is still shown.
        row(activity, 1).findViewById(R.id.buyPackButton).performClick();
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.packPriceTextView).getVisibility());

        row(activity, 0).performClick();
        // Row 0, Actors, is open, and tapping it starts the next screen with table name
        // pack_actors.
        assertEquals("pack_actors", shadowOf(activity).getNextStartedActivity().getStringExtra("table_name"));
    }

    @Test
    public void rewardedVideoOfTheGetCoinsDialogAddsCoins() throws InterruptedException {
        PackListActivity activity = start();
        activity.findViewById(R.id.getMoreCoinsImageButton).performClick();
        // The positive button of the get-coins dialog asks for the video; idling the main looper
        // runs the ad load posted there, and showing the ad grants the reward at once, leaving 50
        // coins.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", text(activity.getWindow().getDecorView(), R.id.currentNumberOfCoinsTextView));
    }

    @Test
    public void closedInternetCaptionStaysHidden() throws InterruptedException {
        // Closing the caption on the first screen is remembered, so the second start shows it
        // GONE.
        start().findViewById(R.id.hideConstraintLayoutAboutNeedInternetConnectionImageButton).performClick();
        assertEquals(View.GONE, start().findViewById(R.id.needInternetConnectionConstraintLayout).getVisibility());
    }

    @Test
    public void backButtonFinishesTheScreenWithTheClickSound() throws InterruptedException {
        PackListActivity activity = start();
        // Game.soundPool is static and keeps the sounds played since earlier starts; clearing its
        // record means the check below sees only the back button's click.
        if (Game.soundPool != null)
            shadowOf(Game.soundPool).clearPlayed();
        activity.findViewById(R.id.backToMainMenuImageButton).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(Game.soundPool).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void signInButtonHidesOnScrollAndItsOfferStartsSignInWithResultToasts() throws InterruptedException {
        // A 320 by 240 dp screen is small enough that four rows overflow the list, so
        // setSelection(3) scrolls it and hides the sign-in button, and setSelection(0) brings the
        // button back.
        RuntimeEnvironment.setQualifiers("w320dp-h240dp");
        PackListActivity activity = start();
        View signInButton = activity.findViewById(R.id.signInGooglePlayGamesFloatingActionButton);
        ListView listView = activity.findViewById(R.id.packListListView);
        listView.setSelection(3);
        waitFor(() -> signInButton.getVisibility() != View.VISIBLE);
        listView.setSelection(0);
        waitFor(() -> signInButton.getVisibility() == View.VISIBLE);

        signInButton.performClick();
        // The positive button of the sign-in offer leads to sign-in being started for a result;
        // idling runs whatever the tap posted to the main looper before the started intent is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8558, signIn.requestCode);
        // The same sign-in intent is answered twice: a cancel gives the login_failed toast, then
        // RESULT_OK with the data from the base class's signIn gives the success toast and hides
        // the button.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn(activity));
        assertEquals(activity.getString(R.string.successful_sign_in), ShadowToast.getTextOfLatestToast());
        waitFor(() -> signInButton.getVisibility() != View.VISIBLE);
    }

    @Test
    public void playGamesEventOpensItsPackAndReloadsOnce() throws InterruptedException {
        signIn(RuntimeEnvironment.getApplication());
        PackListActivity activity = start();
        ListView listView = activity.findViewById(R.id.packListListView);
        Adapter adapter = listView.getAdapter();
        // The events client keeps its values in a static map, so an increment made through this
        // client is seen by the client the activity asks for.
        Games.getEventsClient(activity, null).increment("event_open_pack_singers", 1);
        activity.checkPacksPurchasingViaGooglePlayGamesEvents();
        // A reload replaces the adapter, so a different adapter instance with the list visible
        // marks that the reload is done; row 3, Singers, is then open.
        waitFor(() -> listView.getAdapter() != adapter && listView.getVisibility() == View.VISIBLE);
        assertTrue(((Pack) listView.getAdapter().getItem(3)).isAvailable());

        Adapter reloaded = listView.getAdapter();
        // The same event value is read again, yet the adapter stays the same instance, so an event
        // that was already applied does not reload the list a second time.
        activity.checkPacksPurchasingViaGooglePlayGamesEvents();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(reloaded, listView.getAdapter());
    }
}
