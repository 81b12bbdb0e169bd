package net.prirenia.famouspeoplequiz;

/**
 * Pack constants shared by the pack screens and Pack. Both arrays are indexed by Pack.index, so
 * they must keep the same length and order.
 */
public interface IConst {
    // The table of each pack, in the order of every pack array in arrays.xml
    String[] TABLE_NAMES_PACKS = {"pack_actors", "pack_singers", "pack_scientists", "pack_athletes"};
    // The preference key that marks each pack opened
    String[] USER_OPEN_LEVELS_PACKS = {"famouspeoplequizuseropenpackactors", "famouspeoplequizuseropenpacksingers", "famouspeoplequizuseropenpackscientists", "famouspeoplequizuseropenpackathletes"};
}
