/*
 * Immutable pair of a String and a value of any type; getSecondClass calls getClass on the second
 * value, so it throws on a null second value.
 */
package net.prirenia.famouspeoplequiz;

public class PairStringAndT<T> {
    private String first;
    private T second;

    public PairStringAndT(String first, T second) {
        super();
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }

    public Class<? extends Object> getSecondClass() {
        return second.getClass();
    }
}
