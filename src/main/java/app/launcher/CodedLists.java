/*
 * Immutable holder that groups a code string with two AppEntry lists, storing the references
 * exactly as passed.
 */
package app.launcher;

import java.util.List;

public final class CodedLists {

    public CodedLists(String code, List<AppEntry> labels, List<AppEntry> ids) {    
        this.code = code;
        this.labels = labels;
        this.ids = ids;
    }
    public final String code;
    public final List<AppEntry> labels;
    public final List<AppEntry> ids;
}
