/*
 * Supplies the image pages for the current level, with one PageQuestionImageFragment per question,
 * asking the parent activity for the question count and ids. setParentActivity must be called
 * before the pager asks for a count or an item, otherwise activity is null.
 */
package net.prirenia.famouspeoplequiz;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class QuestionImageFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private GuessImageByLetterActivity activity;

    public QuestionImageFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setParentActivity(GuessImageByLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.getNumberOfQuestionsInThisLevel();
    }

    @Override
    public Fragment getItem(int position) {
        // A level spans 15 question numbers, and position 0 is its first one: level*15 + 1 - 15.
        // For example, if getLevelNumber returns 2, position 0 maps to question number 16 and
        // position 4 to 20.
        return PageQuestionImageFragment.newInstance(activity.getQuestionIDByQuestionNumber(Game.getLevelNumber(activity.getCurrentQuestionNumber()) * 15 + 1 - 15 + position));
    }
}
