/*
 * Immutable record of one question: its id, its number, and whether it has already been guessed,
 * set once in the constructor and then only read.
 */
package net.prirenia.famouspeoplequiz;

public class Question {

    private int id;
    private int number;
    private boolean isAlreadyGuessed;

    public Question (int id, int number, boolean isAlreadyGuessed) {
        this.id = id;
        this.number = number;
        this.isAlreadyGuessed = isAlreadyGuessed;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public boolean isAlreadyGuessed() {
        return isAlreadyGuessed;
    }
}
