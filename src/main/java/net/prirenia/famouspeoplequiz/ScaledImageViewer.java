/*
 * Shows one question picture at size w800, reusing the question image layout, with the picture id
 * taken from the p_id extra. A failed load reveals the retry area. Tapping it hides the area and
 * runs the same load again.
 */
package net.prirenia.famouspeoplequiz;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

//Shows the picture of the question p_id larger
public class ScaledImageViewer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_question_image);

        String p_id = getIntent().getStringExtra("p_id");
        ImageView imageView = findViewById(R.id.imageForGuessingImageView);
        ProgressBar progressBar = findViewById(R.id.processLoadingImageForGuessingProgressBar);
        LinearLayout retryLinearLayout = findViewById(R.id.retryLoadImageForGuessingLinearLayout);
        // Wrapped so that the first load and every retry make the same call.
        Runnable loadImage = () -> QuestionImageLoaderSingleton.getInstance(getApplicationContext()).loadImageToImageView(p_id, "w800", imageView, this, progressBar, retryLinearLayout, null);
        retryLinearLayout.setOnClickListener(v -> {
            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
            // Hidden before retrying, so the area reappears only if this load fails too.
            retryLinearLayout.setVisibility(View.GONE);
            loadImage.run();
        });
        loadImage.run();
    }
}
