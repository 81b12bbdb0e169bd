/*
 * Shared Robolectric setup for the app's tests. It provides a polling wait for asynchronous work
 * and a fake Google sign-in. It signs out after every test so accounts don't carry over to the
 * next test. It also has a helper that reads a TextView's text.
 */
package net.prirenia.famouspeoplequiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    //Lets the main looper and the background work run until the condition holds
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, each round giving 50 ms of looper time and 10 ms of real sleep.
        // That is about 5 s of real time before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    //Plays Google's sign-in service: the account goes to the library's account store (zbn, which its sign-in activity writes), and the intent is its success result
    static Intent signIn(Context context) {
        // A default account is enough, because isGoogleSignedIn only checks that some account is
        // stored.
        GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account);
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    @After
    public void signOut() {
        // Runs after every test, through the same store that signIn writes.
        zbn.zbc(RuntimeEnvironment.getApplication()).zbd();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
