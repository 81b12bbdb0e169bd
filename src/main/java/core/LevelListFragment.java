/*
 * Builds the classic mode's level list. It reads every row of classic_levels from the host
 * activity's open database and groups the rows into levels by question number. It then shows one
 * text row per level with its guessed and total counts. Tapping a row starts
 * GuessImageByLetterActivity at that level's first question. The database belongs to
 * GameModesActivity, so this fragment only works inside it.
 */
package core;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import net.prirenia.famouspeoplequiz.Game;
import net.prirenia.famouspeoplequiz.GameModesActivity;
import net.prirenia.famouspeoplequiz.GuessImageByLetterActivity;
import net.prirenia.famouspeoplequiz.R;
import net.prirenia.famouspeoplequiz.SoundType;

import java.util.ArrayList;

//The levels of the classic mode, 15 questions each, with guessed/total
public class LevelListFragment extends Fragment {
    private static final String TABLE_NAME_CLASSIC_LEVELS = "classic_levels";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //guessed and total questions of each level
        ArrayList<int[]> levels = new ArrayList<>();
        // Each question number maps to its level, so question 16 gives (16 + 14) / 15 = 2.
        try (Cursor cursor = ((GameModesActivity) requireActivity()).database.rawQuery("SELECT number, guessed FROM " + TABLE_NAME_CLASSIC_LEVELS, null)) {
            while (cursor.moveToNext()) {
                int levelNumber = Game.getLevelNumber(cursor.getInt(0));
                // Levels are added on demand, so a level number with no rows still gets an entry
                // and its row reads 0/0.
                while (levels.size() < levelNumber)
                    levels.add(new int[2]);
                // Adds the guessed column's value to the first slot and counts the row in the
                // second, so a level of 15 rows with 5 guessed shows 5/15.
                levels.get(levelNumber - 1)[0] += cursor.getInt(1);
                levels.get(levelNumber - 1)[1]++;
            }
        }
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++)
            rows.add(getString(R.string.level_row, i + 1, levels.get(i)[0], levels.get(i)[1]));

        ListView levelListView = new ListView(requireContext());
        levelListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        levelListView.setOnItemClickListener((parent, view, position, id) -> {
            Game.playButtonSound(SoundType.CLICK, requireContext().getApplicationContext());
            Intent intent = new Intent(getActivity(), GuessImageByLetterActivity.class);
            intent.putExtra("table_name", TABLE_NAME_CLASSIC_LEVELS);
            // Row position 0 is level 1, so position 1 gives 2 * 15 - 14 = 16, the first question
            // of level 2.
            intent.putExtra("question_number", (position + 1) * 15 - 14);
            startActivity(intent);
        });
        return levelListView;
    }
}
