package app.ui;

/**
 * The screen that holds the bubbles (BubbleView.host, set by BubbleDock and BubblePanel): a tap
 * opens the bubble, a long press without moving shows its menu.
 */
public interface BubbleHost {
    void onBubbleTap(BubbleView bubbleView);

    void showBubbleMenu(BubbleView bubbleView);
}
