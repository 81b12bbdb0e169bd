/*
 * Renders each Pack as a pack_list_item row and turns taps into actions: the row opens the pack,
 * and the buy button starts a billing purchase of its product. openPack chooses between starting
 * the questions, refusing for language, opening for coins, and offering coins for a video. After a
 * coins purchase the list is refreshed through PackListActivity.loadPackList or
 * notifyDataSetChanged. Either way getView runs again and rereads isAvailable.
 */
package net.prirenia.famouspeoplequiz;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

//A row a pack: its name, guessed/total, background colour and, while it is closed, its price
public class CustomAdapterForPackListListView extends ArrayAdapter<Pack> {
    private final Activity activity;
    private final FirebaseAnalytics firebaseAnalytics;

    public CustomAdapterForPackListListView(ArrayList<Pack> packs, Activity activity, FirebaseAnalytics firebaseAnalytics) {
        super(activity, R.layout.pack_list_item, packs);
        this.activity = activity;
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Every view and listener in it is set again below, so nothing
        // from the previous pack stays.
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.pack_list_item, parent, false);

        final Pack pack = getItem(position);
        // Read on every bind, because it depends on preferences and billing state that change
        // after the adapter is built.
        boolean isAvailable = pack.isAvailable();
        convertView.setBackgroundColor(pack.backgroundColor);
        ((TextView) convertView.findViewById(R.id.packNameTextView)).setText(pack.getPackName());
        ((TextView) convertView.findViewById(R.id.packProgressTextView)).setText(pack.numberOfGuessedQuestions + "/" + pack.numberOfQuestions);

        TextView packPriceTextView = convertView.findViewById(R.id.packPriceTextView);
        packPriceTextView.setText(activity.getString(R.string.pack_price, pack.coinsPrice));
        packPriceTextView.setVisibility(isAvailable ? View.GONE : View.VISIBLE);

        View buyPackButton = convertView.findViewById(R.id.buyPackButton);
        // The buy button appears only for a closed pack with a product id; an empty id leaves
        // coins as the only way to open it.
        buyPackButton.setVisibility(isAvailable || pack.productId.isEmpty() ? View.GONE : View.VISIBLE);
        buyPackButton.setOnClickListener(v -> {
            Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());
            pack.coinsAndPaymentsManager.getBillingProcessor().purchase(activity, pack.productId);
        });
        convertView.setOnClickListener(v -> {
            Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());
            openPack(pack);
        });
        return convertView;
    }

    //An open pack starts its questions; a closed one opens for its coins price if the balance covers it, else the get-coins dialog comes up
    private void openPack(Pack pack) {
        CoinsAndPaymentsManager coinsAndPaymentsManager = pack.coinsAndPaymentsManager;
        if (pack.isAvailable()) {
            Intent intent = new Intent(activity, GuessImageByLetterActivity.class);
            // A pack always starts at question 1, with pack.index choosing the table in the same
            // order as the resource arrays.
            intent.putExtra("table_name", IConst.TABLE_NAMES_PACKS[pack.index]);
            intent.putExtra("question_number", 1);
            activity.startActivity(intent);
        } else if (!pack.isAvailableInThisLanguage()) {
            // Reached only for a closed pack, since isAvailable is false whenever the language is
            // excluded. No coins are taken.
            Toast.makeText(activity, R.string.pack_unavailable_in_your_language, Toast.LENGTH_SHORT).show();
        } else if (coinsAndPaymentsManager.spendCoins(pack.coinsPrice)) {
            // Marks the pack opened under its preference key, which isAvailable reads.
            coinsAndPaymentsManager.getSharedPreferences().edit().putBoolean(IConst.USER_OPEN_LEVELS_PACKS[pack.index], true).apply();
            firebaseAnalytics.logEvent("open_pack_for_coins", null);
            // Elsewhere, redrawing the rows is enough because the same Pack objects read the new
            // flag.
            if (activity instanceof PackListActivity)
                ((PackListActivity) activity).loadPackList();
            else
                notifyDataSetChanged();
        } else {
            // The balance was too low, so nothing was spent and coins are offered for a video
            // instead.
            coinsAndPaymentsManager.showGetCoinsDialog(firebaseAnalytics);
        }
    }
}
