package app.actions2

import app.launcher.Observer

/**
 * The device state that rule conditions are judged against, filled by RuleEngine.buildState.
 * weekday runs from Monday 0 to Sunday 6, batteryLevel is -1 when unknown, and location,
 * weather and calendarTitles are null when not known.
 */
class EvalState(
    val minuteOfDay: Int,
    val weekday: Int,
    val batteryLevel: Int,
    val charging: Boolean,
    val headphones: Boolean,
    val wifi: Boolean,
    val powerSave: Boolean,
    val dnd: Boolean,
    val country: String,
    val simCountry: String,
    val location: Pair<Double, Double>?,
    val weather: Observer?,
    val calendarTitles: List<String>?
)
