/*
 * Reports whether a Google account is signed in by asking Game.
 */
package core;

import android.content.Context;

import net.prirenia.famouspeoplequiz.Game;

public class AccountUtils {
    public static boolean isSignedIn(Context context) {
        return Game.isGoogleSignedIn(context);
    }
}
