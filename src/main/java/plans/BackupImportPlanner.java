package plans;

import app.actions.ArrangeStyle;
import app.actions.BackupData;
import app.actions.BubbleBuilder;
import app.actions.ImportPlan;

/** Builds the import plan for a style; BubbleBuilder kind 0, 1 and 2 hold the three layouts. */
public final class BackupImportPlanner {
    private BackupImportPlanner() {
    }

    public static ImportPlan plan(BackupData data, ArrangeStyle style) {
        return (ImportPlan) new BubbleBuilder(null, style.name(), "", style.ordinal()).invoke(data);
    }
}
