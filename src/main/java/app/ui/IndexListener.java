package app.ui;

/**
 * Told by LetterIndexView when the finger reaches another highlighted letter.
 */
public interface IndexListener {
    void onLetterSelected(String letter);
}
