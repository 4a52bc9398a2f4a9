/*
 * Static defaults: an empty strings map and the language code "de".
 */
package app.actions;

import kotlin.collections.MapsKt;

public abstract class DefaultConfig {
	public static Object strings = MapsKt.emptyMap();
	public static String language = "de";
}
