/*
 * Keeps one shared loader per process, built on the first getInstance from the server URL string
 * resource. Each load runs on a cached thread pool, fetches the picture for a size and id, and
 * decodes it. The outcome is posted to the activity's main thread, where the progress bar is
 * hidden and either the picture or the retry area is shown.
 */
package net.prirenia.famouspeoplequiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//Loads the pictures of the questions from the picture server
public class QuestionImageLoaderSingleton {
    private static QuestionImageLoaderSingleton instance;
    private final String serverUrl;
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private QuestionImageLoaderSingleton(Context context) {
        serverUrl = context.getString(R.string.question_images_server_url);
    }

    /**
     * Only the first caller's context is read, and only for the URL string; it is not kept.
     */
    public static synchronized QuestionImageLoaderSingleton getInstance(Context context) {
        if (instance == null)
            instance = new QuestionImageLoaderSingleton(context);
        return instance;
    }

    //Shows the progress bar, loads the picture off the main thread, then shows it, or the retry area when the load fails. The last parameter is null in every call and is not used.
    public void loadImageToImageView(String p_id, String size, ImageView imageView, Activity activity, ProgressBar progressBar, LinearLayout retryLinearLayout, Object unused) {
        progressBar.setVisibility(View.VISIBLE);
        executorService.execute(() -> {
            Bitmap bitmap = null;
            // Size w800 and id 42 give serverUrl followed by "w800/42.png".
            try (InputStream inputStream = new URL(serverUrl + size + "/" + p_id + ".png").openStream()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException ignored) {
            }
            // A failed read and undecodable data both leave image null, and either way the retry
            // area appears.
            final Bitmap image = bitmap;
            // Views are changed only on the main thread.
            activity.runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                if (image != null)
                    imageView.setImageBitmap(image);
                else
                    retryLinearLayout.setVisibility(View.VISIBLE);
            });
        });
    }
}
