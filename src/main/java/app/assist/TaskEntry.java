/*
 * Holds an icon, a title and a keyword string together with a Function0 task, all final and set
 * once by the constructor.
 */
package app.assist;

import kotlin.jvm.functions.Function0;

public final class TaskEntry {
    public final String keywords;
    public final String title;
    public final String icon;
    public final Function0 task;

    public TaskEntry(String icon, String title, String keywords, Function0 task) {
        this.icon = icon;
        this.title = title;
        this.keywords = keywords;
        this.task = task;
    }
}
