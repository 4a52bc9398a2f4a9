package app.launcher

/**
 * One DWD warning. severity is 1 (minor) to 4 (extreme); onset and expires are epoch ms,
 * expires is Long.MAX_VALUE when open. Callers read some values under a second name.
 */
class WeatherWarning(
    @JvmField val event: String,
    @JvmField val headline: String,
    @JvmField val description: String,
    @JvmField val severity: Int,
    @JvmField val onset: Long,
    @JvmField val expires: Long,
) {
    @JvmField val title: String = headline
    @JvmField val text: String = description
    @JvmField val level: Int = severity
    @JvmField val startTime: Long = onset
    @JvmField val endTime: Long = expires
}
