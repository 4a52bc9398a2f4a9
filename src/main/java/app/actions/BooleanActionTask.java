/*
 * Wraps a deferred call to BackupImporter.applyImport for one ImportPlan as a Kotlin Function0.
 * The kind chosen at construction fixes the boolean second argument: kind 0 passes true and any
 * other kind passes false. invoke returns Unit either way.
 */
package app.actions;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class BooleanActionTask implements Function0 {
    /**
     * Only 0 is told apart; every other value takes the false branch.
     */
    public final int kind;
    public final BackupImporter host;
    public final ImportPlan item;

    public BooleanActionTask(BackupImporter host, ImportPlan item, int kind) {
        this.kind = kind;
        this.host = host;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                BackupImporter importer = this.host;
                ImportPlan plan = this.item;
                boolean replace = true;
                importer.applyImport(plan, replace);
                return Unit.INSTANCE;
            }
            default: {
                BackupImporter importer = this.host;
                ImportPlan plan = this.item;
                importer.applyImport(plan, false);
                return Unit.INSTANCE;
            }
        }
    }
}
