/*
 * Opens a named SQLite database from the app's database directory. If no file exists there yet, it
 * first copies the asset of the same name. Later opens reuse the copied file, so changes written
 * to it persist and the asset only seeds the first run. close must follow openDataBase, which sets
 * the database that close closes.
 */
package net.prirenia.famouspeoplequiz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

//Opens a database shipped in the assets, copied to the app's database path on first use
public class ExternalDbOpenHelper {
    private final Context context;
    private final String databaseName;
    private SQLiteDatabase database;

    public ExternalDbOpenHelper(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    public SQLiteDatabase openDataBase() {
        File file = context.getDatabasePath(databaseName);
        // The copy happens only when the file is absent, so an existing file is never replaced by
        // the asset.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream inputStream = context.getAssets().open(databaseName)) {
                Files.copy(inputStream, file.toPath());
            } catch (IOException e) {
                // A missing or unreadable asset surfaces as an unchecked exception, so the caller
                // gets no database.
                throw new RuntimeException(e);
            }
        }
        // Opened read-write, so callers can update rows.
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }

    /**
     * Closes the database from the last openDataBase; a second open on the same helper replaces
     * the one kept here.
     */
    public void close() {
        database.close();
    }
}
