/*
 * Static helpers shared by the screens. They cover Google sign-in state, click sounds, question
 * counts for a pack or level table, and the mapping from question to level.
 */
package net.prirenia.famouspeoplequiz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.EnumMap;

public class Game {
    static SoundPool soundPool;
    private static final EnumMap<SoundType, Integer> soundIds = new EnumMap<>(SoundType.class);

    public static boolean isGoogleSignedIn(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Synchronized because the pool and the id map are static and filled lazily. Each sound is
     * loaded once and its id cached for later plays.
     */
    public static synchronized void playButtonSound(SoundType soundType, Context context) {
        if (soundPool == null)
            soundPool = new SoundPool.Builder().build();
        if (!soundIds.containsKey(soundType))
            soundIds.put(soundType, soundPool.load(context, soundType.resourceId, 1));
        soundPool.play(soundIds.get(soundType), 1, 1, 1, 0, 1);
    }

    public static int getNumberOfQuestions(SQLiteDatabase database, String table) {
        return count(database, "SELECT COUNT(*) FROM " + table);
    }

    public static int getNumberOfGuessedQuestions(SQLiteDatabase database, String table) {
        return count(database, "SELECT COUNT(*) FROM " + table + " WHERE guessed = 1");
    }

    /**
     * COUNT(*) always returns one row, so moveToFirst finds it; an empty table or no match gives
     * 0.
     */
    private static int count(SQLiteDatabase database, String sql) {
        try (Cursor cursor = database.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    //Level L holds the question numbers L*15-14 to L*15
    public static int getLevelNumber(int questionNumber) {
        // Integer division groups numbers by 15: 1 gives 15 / 15 = 1, 15 gives 29 / 15 = 1, and 16
        // gives 30 / 15 = 2.
        return (questionNumber + 14) / 15;
    }
}
