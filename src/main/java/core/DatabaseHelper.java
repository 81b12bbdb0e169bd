/*
 * Passes straight through to ExternalDbOpenHelper, adding an openDatabase spelling of its
 * openDataBase method.
 */
package core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.prirenia.famouspeoplequiz.ExternalDbOpenHelper;

//The later name of ExternalDbOpenHelper
public class DatabaseHelper extends ExternalDbOpenHelper {
    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName);
    }

    public SQLiteDatabase openDatabase() {
        return openDataBase();
    }
}
