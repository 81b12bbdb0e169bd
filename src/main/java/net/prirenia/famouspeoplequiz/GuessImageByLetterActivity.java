/*
 * Opens its own copy of the database, reads the questions of the level that holds the starting
 * question, and pages their pictures with a ViewPager. The table and starting question come from
 * the table_name and question_number extras. The pager adapter calls back here for the question
 * count and each picture id. The database is closed as soon as the questions are read into memory.
 */
package net.prirenia.famouspeoplequiz;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

//Shows the pictures of the questions of the current level, started with a table and a question number
public class GuessImageByLetterActivity extends AppCompatActivity {
    private final ArrayList<Question> questions = new ArrayList<>();
    private int currentQuestionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_image_by_letter);

        currentQuestionNumber = getIntent().getIntExtra("question_number", 1);
        // Starting at question 20 gives level 2, whose first question is 16, so the query reads 16
        // to 30.
        int firstQuestionNumber = Game.getLevelNumber(currentQuestionNumber) * 15 - 14;

        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, "people17.db");
        // The table name is put into the SQL text, while the bounds are bound parameters. ORDER BY
        // number keeps list order equal to page order.
        try (Cursor cursor = dbOpenHelper.openDataBase().rawQuery("SELECT id, number, guessed FROM " + getIntent().getStringExtra("table_name") + " WHERE number BETWEEN ? AND ? ORDER BY number",
                new String[]{String.valueOf(firstQuestionNumber), String.valueOf(firstQuestionNumber + 14)})) {
            while (cursor.moveToNext())
                questions.add(new Question(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2) == 1));
        }
        dbOpenHelper.close();

        QuestionImageFragmentPagerAdapter adapter = new QuestionImageFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setParentActivity(this);
        ViewPager viewPager = findViewById(R.id.questionImagesViewPager);
        viewPager.setAdapter(adapter);
        // Page index is the offset from the level's first question, so starting at 20 opens page
        // 4. This matches the list only when the numbers have no gaps.
        viewPager.setCurrentItem(currentQuestionNumber - firstQuestionNumber);
    }

    public int getNumberOfQuestionsInThisLevel() {
        return questions.size();
    }

    //The id that names the picture of the question
    public String getQuestionIDByQuestionNumber(int questionNumber) {
        // Scans at most 15 questions; an unknown number returns an empty string.
        for (Question question : questions)
            if (question.getNumber() == questionNumber)
                return String.valueOf(question.getId());
        return "";
    }

    /**
     * The starting question from the intent; paging never changes it.
     */
    public int getCurrentQuestionNumber() {
        return currentQuestionNumber;
    }
}
