/*
 * Connects a SeekBar to one setting. While the user drags, it adds offset to the progress, passes
 * the value to setter, shows formatter's text in valueLabel and resizes the preview bubbles. When
 * the drag ends it calls SettingsActivity.enableDefaults and, if applyOnStop is set, reloads the
 * preview background.
 */
package app.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.jvm.functions.Function1;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final Function1 setter;
    public final int offset;
    public final TextView valueLabel;
    public final Function1 formatter;
    public final SettingsActivity activity;
    public final boolean applyOnStop;

    public SeekBarListener(final Function1 setter, final int offset, final TextView valueLabel, final Function1 formatter, final SettingsActivity activity, final boolean applyOnStop) {
        this.setter = setter;
        this.offset = offset;
        this.valueLabel = valueLabel;
        this.formatter = formatter;
        this.activity = activity;
        this.applyOnStop = applyOnStop;
    }

    @Override
    public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        // Progress set from code has fromUser false and is ignored, so it writes nothing back and
        // leaves the label as it is.
        if (!fromUser) {
            return;
        }

        // Worked example: with offset 40, progress 25 gives 65, which is passed to both setter and
        // formatter.
        final int value = progress + this.offset;
        Integer boxed = value;
        this.setter.invoke(boxed);
        boxed = value;
        final CharSequence label = (CharSequence)this.formatter.invoke(boxed);
        this.valueLabel.setText(label);
        // statusCard may be null when no preview exists. If it does exist, its bubbles are resized
        // on every step, whichever setting this slider controls.
        BubblePreview preview = this.activity.statusCard;
        if (preview != null) {
            preview.refreshBubbleSize();
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.getClass();
        SettingsActivity.enableDefaults();
        // The background reloads only when the drag stops, so one drag queues at most one load
        // instead of one per step.
        if (this.applyOnStop) {
            BubblePreview preview = this.activity.statusCard;
            if (preview != null) {
                preview.updateBackground();
            }
        }

    }
}
