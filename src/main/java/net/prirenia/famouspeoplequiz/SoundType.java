/*
 * Names each button sound and the raw resource that Game loads for it.
 */
package net.prirenia.famouspeoplequiz;

public enum SoundType {
    CLICK(R.raw.click);

    final int resourceId;

    SoundType(int resourceId) {
        this.resourceId = resourceId;
    }
}
