/*
 * Holds one pack's row data and decides whether the pack is open. The counts are fixed when the
 * Pack is built. Openness is worked out again on each isAvailable call from the locale, the shared
 * preferences and the billing processor held through coinsAndPaymentsManager.
 */
package net.prirenia.famouspeoplequiz;

import java.util.Arrays;
import java.util.Locale;

public class Pack {
    final int index;
    private final String packName;
    final int numberOfGuessedQuestions;
    final int numberOfQuestions;
    final CoinsAndPaymentsManager coinsAndPaymentsManager;
    final String productId;
    final int coinsPrice;
    private final String[] unavailableLanguages;
    final int backgroundColor;

    public Pack(int index, String packName, int numberOfGuessedQuestions, int numberOfQuestions, CoinsAndPaymentsManager coinsAndPaymentsManager, String productId, String openPackEventId, int coinsPrice, String[] unavailableLanguages, int backgroundColor) {
        this.index = index;
        this.packName = packName;
        this.numberOfGuessedQuestions = numberOfGuessedQuestions;
        this.numberOfQuestions = numberOfQuestions;
        this.coinsAndPaymentsManager = coinsAndPaymentsManager;
        this.productId = productId;
        this.coinsPrice = coinsPrice;
        this.unavailableLanguages = unavailableLanguages;
        this.backgroundColor = backgroundColor;
    }

    public String getPackName() {
        return packName;
    }

    public boolean isAvailableInThisLanguage() {
        // Compares the default locale's language code, such as "en", against the semicolon-split
        // resource list.
        return !Arrays.asList(unavailableLanguages).contains(Locale.getDefault().getLanguage());
    }

    //Open when it is free, opened for coins or by a Google Play Games event, or its product is bought
    public boolean isAvailable() {
        // The language check comes first, so an excluded language keeps a pack closed even when it
        // is free or bought. Otherwise a price of 0 opens it, then the opened flag does, then a
        // purchase when a product id exists.
        return isAvailableInThisLanguage() && (coinsPrice == 0
                || coinsAndPaymentsManager.getSharedPreferences().getBoolean(IConst.USER_OPEN_LEVELS_PACKS[index], false)
                || (!productId.isEmpty() && coinsAndPaymentsManager.getBillingProcessor().isPurchased(productId)));
    }
}
