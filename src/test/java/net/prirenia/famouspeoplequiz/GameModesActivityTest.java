/*
 * Drives GameModesActivity through Robolectric with the bundled database. It checks the choice of
 * mode, the new-packs dialog, the sign-in round trip, and the level and pack lists. start builds a
 * fresh activity and drains the main looper so its fragment and dialogs are in place. Preferences
 * persist between starts within one test, and several checks rely on that.
 */
package net.prirenia.famouspeoplequiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import core.LevelListFragment;
import core.PackListFragment;

public class GameModesActivityTest extends AppTestBase {
    /**
     * A null mode sends no extra, so the activity falls back to its saved mode.
     */
    private static GameModesActivity start(Integer mainGameMode) {
        Intent intent = mainGameMode == null ? new Intent() : new Intent().putExtra("main_game_mode", mainGameMode);
        GameModesActivity activity = Robolectric.buildActivity(GameModesActivity.class, intent).setup().get();
        // Drains pending main-thread work so the fragment and any dialog exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void modeComesFromTheExtraElseTheSavedModeAndTheNavigationSwapsIt() {
        // With no extra and nothing saved, the level list comes up.
        assertTrue(start(null).fragment instanceof LevelListFragment);
        assertTrue(start(1).fragment instanceof PackListFragment);
        GameModesActivity activity = start(0);
        assertTrue(activity.fragment instanceof LevelListFragment);
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_pack_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.gameModesFragmentContainerFrameLayout) instanceof PackListFragment);
        // The earlier switch to packs was saved, so a start with no extra now opens packs.
        assertTrue(start(null).fragment instanceof PackListFragment);
    }

    @Test
    public void newPacksDialogShowsOnceWithPulsingArrowClosesItselfAndATapOpensPacks() {
        start(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.arrowImageViewNewPacksAvailableDialog).getAnimation());
        // After 2.7 s of looper time the dialog has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertFalse(dialog.isShowing());
        GameModesActivity activity = start(null);
        // The second start shows no new dialog, so the latest one is still the first.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Clearing preferences makes the dialog show again on the next start.
        activity.sharedPreferences.edit().clear().commit();
        activity = start(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.packsFrameLayoutNewPacksAvailableDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.fragment instanceof PackListFragment);
    }

    @Test
    public void signInResultShowsItsToastAndSuccessHidesThePackListSignInControl() {
        GameModesActivity activity = start(1);
        View signInButton = activity.findViewById(R.id.signInGooglePlayGamesButton);
        signInButton.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The request code SignInHelper uses.
        assertEquals(8558, signIn.requestCode);
        // A cancelled result gives the failure toast.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A success carrying the fake account gives the success toast and hides the button.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn(activity));
        assertEquals(activity.getString(R.string.successful_sign_in), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signInButton.getVisibility());
    }

    @Test
    public void levelListShowsGuessedOfTotalAndATapOpensThatLevel() {
        GameModesActivity activity = start(0);
        ListView levelListView = (ListView) activity.fragment.getView();
        // Relies on the bundled classic_levels having 5 of level 1's 15 questions guessed and none
        // of level 2's.
        assertEquals("Level 1: 5/15", levelListView.getItemAtPosition(0));
        assertEquals("Level 2: 0/15", levelListView.getItemAtPosition(1));
        shadowOf(levelListView).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuessImageByLetterActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 is level 2, whose first question is 2 * 15 - 14 = 16.
        assertEquals(16, intent.getIntExtra("question_number", 0));
    }

    @Test
    public void packListFragmentShowsPacksWithClosedOnesClosed() {
        GameModesActivity activity = start(1);
        ListView packListView = activity.findViewById(R.id.packListFragmentListView);
        View actors = packListView.getAdapter().getView(0, null, packListView);
        // The first pack is open with 3 of 6 guessed, so its price is hidden.
        assertEquals("3/6", text(actors, R.id.packProgressTextView));
        assertEquals(View.GONE, actors.findViewById(R.id.packPriceTextView).getVisibility());
        // The second pack is closed, so its price shows.
        assertEquals(View.VISIBLE, packListView.getAdapter().getView(1, null, packListView).findViewById(R.id.packPriceTextView).getVisibility());
    }
}
