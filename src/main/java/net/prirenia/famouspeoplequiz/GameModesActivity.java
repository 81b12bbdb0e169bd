/*
 * Hosts the quiz's level-list and pack-list screens and swaps them in one container as the bottom
 * navigation changes. onCreate opens the bundled database, picks the starting mode from an intent
 * extra or the saved preference, and may show a new-packs dialog once. The navigation listener
 * swaps fragments and saves the chosen mode, which onCreate reads on later starts.
 * onActivityResult reports the sign-in outcome and refreshes the pack list's sign-in views when
 * that fragment is current, and onDestroy closes the database helper.
 */
package net.prirenia.famouspeoplequiz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.Auth;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import core.AccountUtils;
import core.DatabaseHelper;
import core.LevelListFragment;
import core.PackListFragment;

public class GameModesActivity extends AppCompatActivity {
    public BottomNavigationView bottomNavigationView;
    /**
     * Holds the fragment last put in the container; the sign-in result handler reads it to decide
     * whether pack-list views need refreshing.
     */
    public Fragment fragment = null;
    public SharedPreferences sharedPreferences;
    public DatabaseHelper databaseHelper;
    public SQLiteDatabase database;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the Google sign-in flow
        if (requestCode == 8558) {
            // The success toast needs both the returned sign-in result and the AccountUtils check
            // to pass; if either fails, the failure toast is shown.
            if(Auth.GoogleSignInApi.getSignInResultFromIntent(data).isSuccess() && AccountUtils.isSignedIn(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), this.getString(R.string.successful_sign_in), Toast.LENGTH_SHORT).show();
                // If fragment is null or either refresh call throws, the exception is dropped, so
                // the toast still shows but the views are not refreshed.
                try {
                    // This compares exact classes, so a subclass of PackListFragment would not
                    // match.
                    if (fragment.getClass() == PackListFragment.class) {
                        ((PackListFragment)fragment).signInHelper.update();
                        ((PackListFragment)fragment).updateSignInViews();
                    }
                } catch (Exception e) { }
            } else {
                Toast.makeText(getApplicationContext(), this.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, because the framework
        // rejects them afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        try {
            // The catch covers getSupportActionBar returning null, in which case there is simply
            // no bar to hide.
            getSupportActionBar().hide();
        } catch (Exception ignored) { }

        setContentView(R.layout.activity_game_modes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        databaseHelper = new DatabaseHelper(this, "people20.db");
        // The database is opened once per activity instance; onDestroy closes it through the
        // helper.
        database = databaseHelper.openDatabase();

        sharedPreferences = this.getSharedPreferences("famouspeoplequizsharedpreferences", Context.MODE_PRIVATE);

        bottomNavigationView = findViewById(R.id.gameModesBottomNavigationView);

        // An intent extra takes priority; without one, the last saved mode is used, and 0
        // otherwise. Example: no extra and saved value 1 selects the pack list.
        int mainGameMode = getIntent().getIntExtra("main_game_mode", sharedPreferences.getInt("famouspeoplequizusersavedstategamemode", 0));

        switch (mainGameMode) {
            case 0:
                fragment = new LevelListFragment();
                // The listener is not attached yet, so this only highlights the tab and does not
                // trigger a second fragment swap.
                bottomNavigationView.setSelectedItemId(R.id.nav_level_list);
                break;
            case 1:
                fragment = new PackListFragment();
                bottomNavigationView.setSelectedItemId(R.id.nav_pack_list);
                break;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.gameModesFragmentContainerFrameLayout, fragment, null);
        fragmentTransaction.commit();

        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        // The flag is saved before the dialog is shown, so the dialog appears only while the flag
        // is still false, normally just once.
        if(!sharedPreferences.getBoolean("famouspeoplequiznewavailablepacks32", false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("famouspeoplequiznewavailablepacks32", true);
            editor.apply();

            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.new_packs_available_dialog);

            ImageView arrowImageView = dialog.findViewById(R.id.arrowImageViewNewPacksAvailableDialog);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
            arrowImageView.startAnimation(animation);

            FrameLayout frameLayout = dialog.findViewById(R.id.packsFrameLayoutNewPacksAvailableDialog);
            // The listener is attached by now, so selecting the pack tab swaps in PackListFragment
            // and saves mode 1 before the dialog closes.
            frameLayout.setOnClickListener(view -> {
                bottomNavigationView.setSelectedItemId(R.id.nav_pack_list);
                dialog.cancel();
            });
            dialog.show();

            try {
                final Handler handler = new Handler();
                // Closes the dialog on its own after 2700 ms if the user has not tapped it.
                handler.postDelayed(() -> dialog.cancel(), 2700);
            } catch (Exception ignored) { }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Errors while closing are ignored so that activity teardown continues.
            databaseHelper.close();
        } catch (Exception ignored) { }
    }

    @SuppressLint("NonConstantResourceId")
    public final BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_pack_list:
                    fragment = new PackListFragment();
                    break;
                case R.id.nav_level_list:
                    fragment = new LevelListFragment();
                    break;
            }
            // The mode picked opens on the next start when no intent extra names one.
            sharedPreferences.edit().putInt("famouspeoplequizusersavedstategamemode", item.getItemId() == R.id.nav_pack_list ? 1 : 0).apply();

            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.gameModesFragmentContainerFrameLayout, fragment, null);
                fragmentTransaction.commit();
            }
            // Returning true makes the navigation view show the tapped item as selected.
            return true;
        }
    };
}
