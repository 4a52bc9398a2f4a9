package app.actions;

public abstract class DefaultConfig {
	public static Object defaultValue = K.t_2.a;
	/**
	 * The geocoding search also requests results with language=de.
	 */
	public static String defaultLanguage = "de";
}
