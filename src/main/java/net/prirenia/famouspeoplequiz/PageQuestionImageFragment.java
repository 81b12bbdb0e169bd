/*
 * Shows one pager page holding the image for a single question id. The id travels in the fragment
 * arguments and is loaded through QuestionImageLoaderSingleton at size "w400", with the loader
 * controlling a progress bar and a retry layout. Tapping a loaded image opens ScaledImageViewer
 * with the same id.
 */
package net.prirenia.famouspeoplequiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class PageQuestionImageFragment extends Fragment {
    /**
     * Set in onCreate from the arguments, and empty when no arguments were given.
     */
    private String p_id;

    public PageQuestionImageFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the id in the arguments Bundle lets the framework rebuild the fragment with the same
     * id when it recreates it.
     */
    public static PageQuestionImageFragment newInstance(String p_id) {
        PageQuestionImageFragment pageQuestionImageFragment = new PageQuestionImageFragment();
        Bundle args = new Bundle();
        args.putString ("p_id", p_id);
        pageQuestionImageFragment.setArguments(args);
        return pageQuestionImageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            p_id = getArguments().getString ("p_id");
        } else {
            p_id = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_question_image, container, false);

        final ImageView imageForGuessingImageView = rootView.findViewById(R.id.imageForGuessingImageView);
        imageForGuessingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only after the image has been loaded into the view; taps on an
                // empty view are ignored.
                if (imageForGuessingImageView.getDrawable() != null) {
                    Game.playButtonSound(SoundType.CLICK, getActivity().getApplicationContext());
                    Intent intent = new Intent(getActivity(), ScaledImageViewer.class);
                    intent.putExtra("p_id", p_id);
                    startActivity(intent);
                }
            }
        });

        final ProgressBar processLoadingImageForGuessingProgressBar = rootView.findViewById(R.id.processLoadingImageForGuessingProgressBar);

        final LinearLayout retryLoadImageForGuessingLinearLayout = rootView.findViewById(R.id.retryLoadImageForGuessingLinearLayout);
        retryLoadImageForGuessingLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getActivity().getApplicationContext());
                // The retry layout is hidden before the same load is started again with the same
                // views, so the loader can show it again if this attempt also fails.
                retryLoadImageForGuessingLinearLayout.setVisibility(View.GONE);
                QuestionImageLoaderSingleton.getInstance(getActivity().getApplicationContext()).loadImageToImageView(p_id, "w400", imageForGuessingImageView, getActivity(), processLoadingImageForGuessingProgressBar, retryLoadImageForGuessingLinearLayout, null);
            }
        });

        // The first load starts as the view is created, using the application context for the
        // singleton and the activity for the load.
        QuestionImageLoaderSingleton.getInstance(getActivity().getApplicationContext()).loadImageToImageView(p_id, "w400", imageForGuessingImageView, getActivity(), processLoadingImageForGuessingProgressBar, retryLoadImageForGuessingLinearLayout, null);

        return rootView;
    }
}
