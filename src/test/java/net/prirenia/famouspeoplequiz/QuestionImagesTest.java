/*
 * Checks the question picture pager of GuessImageByLetterActivity against a PictureServer on
 * loopback port 8734. Each test starts the server with its own folder, and stopServer stops it
 * afterwards. Pages are found by their fragment's p_id argument. A picture counts as shown when
 * the ImageView's drawable has the same pixel at (200, 200) as the served file. The tests cover
 * one page per question of the level, the retry shown after a 404, and the larger viewer opened
 * from a loaded picture.
 */
package net.prirenia.famouspeoplequiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import pictureserver.PictureServer;

/**
 * NATIVE graphics gives decoded bitmaps real pixels, which the pixel comparison in
 * assertShowsPicture needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionImagesTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every test must assign this, because stopServer stops it without checking.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 closes the port at once, so the next test can bind 8734 again.
        server.stop(0);
    }

    private static GuessImageByLetterActivity start(int questionNumber) {
        return Robolectric.buildActivity(GuessImageByLetterActivity.class, new Intent().putExtra("table_name", "classic_levels").putExtra("question_number", questionNumber)).setup().get();
    }

    /**
     * Only fragments the pager has already created are searched, so the page must be the current
     * one or a neighbour; otherwise this throws.
     */
    private static ImageView image(GuessImageByLetterActivity activity, String p_id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (p_id.equals(fragment.requireArguments().getString("p_id")))
                return fragment.requireView().findViewById(R.id.imageForGuessingImageView);
        throw new AssertionError("no page " + p_id);
    }

    //Waits until the picture is shown, and checks that it has the colour of the server's picture
    private static void assertShowsPicture(ImageView imageView, String picture) throws Exception {
        waitFor(() -> imageView.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // A single pixel is compared, read from the same file the server sends, so the served
        // pictures must be at least 201 pixels wide and high.
        assertEquals(ImageIO.read(new File("stubs/pictures", picture)).getRGB(200, 200), bitmap.getPixel(200, 200));
    }

    @Test
    public void pagerHasAPageAQuestionOfTheLevelEachLoadingItsPicture() throws Exception {
        server = PictureServer.start(8734, new File("stubs/pictures"));
        GuessImageByLetterActivity activity = start(19);
        ViewPager viewPager = activity.findViewById(R.id.questionImagesViewPager);
        // Worked numbers: the level has 15 pages and question 19 sits at index 3, so the pages
        // start at question 16.
        assertEquals(15, viewPager.getAdapter().getCount());
        assertEquals(3, viewPager.getCurrentItem());
        assertShowsPicture(image(activity, "19"), "w400/19.png");
        // Page 20 is the neighbour of the current page, so the pager has already created it and
        // loaded its picture.
        assertShowsPicture(image(activity, "20"), "w400/20.png");
    }

    @Test
    public void failedLoadShowsRetryAndATapLoadsAgain() throws Exception {
        // Serving the empty temporary folder makes the server answer 404 for every picture.
        server = PictureServer.start(8734, folder.getRoot());
        GuessImageByLetterActivity activity = start(1);
        View page = (View) image(activity, "1").getParent();
        View retry = page.findViewById(R.id.retryLoadImageForGuessingLinearLayout);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.processLoadingImageForGuessingProgressBar).getVisibility());
        image(activity, "1").performClick();
        // A tap on a picture that failed to load starts no viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Files.copy of a directory creates only an empty directory, so the next line copies the
        // one picture into it; after that the server answers 200 for /w400/1.png.
        Files.copy(new File("stubs/pictures/w400").toPath(), folder.getRoot().toPath().resolve("w400"));
        Files.copy(new File("stubs/pictures/w400/1.png").toPath(), folder.getRoot().toPath().resolve("w400/1.png"));
        retry.performClick();
        // The retry view hides as soon as it is tapped, before the new load finishes.
        assertEquals(View.GONE, retry.getVisibility());
        assertShowsPicture(page.findViewById(R.id.imageForGuessingImageView), "w400/1.png");
    }

    @Test
    public void tapOnALoadedPictureOpensItLarger() throws Exception {
        server = PictureServer.start(8734, new File("stubs/pictures"));
        GuessImageByLetterActivity activity = start(1);
        ImageView imageView = image(activity, "2");
        assertShowsPicture(imageView, "w400/2.png");
        imageView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("p_id"));
        // The viewer is built from the intent that the tap started, and it loads the w800 picture
        // for the same p_id.
        ScaledImageViewer viewer = Robolectric.buildActivity(ScaledImageViewer.class, intent).setup().get();
        assertShowsPicture(viewer.findViewById(R.id.imageForGuessingImageView), "w800/2.png");
    }
}
