package app.actions;

public abstract class DefaultConfig {
	public static Object strings = K.t_2.a;
	/**
	 * The geocoding search also requests results with language=de.
	 */
	public static String language = "de";
}
