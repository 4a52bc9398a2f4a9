package app.assist;

/**
 * Holds display texts and a task; no constructor argument is checked.
 */
public final class TaskEntry {
    public final String detail;
    public final String hint;
    public final String label;
    public final V.a_2 task;

    public TaskEntry(String label, String hint, String detail, V.a_2 task) {
        this.label = label;
        this.hint = hint;
        this.detail = detail;
        this.task = task;
    }
}
