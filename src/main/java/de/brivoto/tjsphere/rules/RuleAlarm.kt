package de.brivoto.tjsphere.rules

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.actions2.RuleEngine

/**
 * Target of the rule alarm that RuleEngine.scheduleAlarm sets. Each alarm runs the rules once,
 * off the main thread, and refreshRules ends by setting the next alarm.
 */
class RuleAlarm : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val app = context.applicationContext
        // Keeps the receiver alive until the run has finished.
        val pending = goAsync()
        Thread {
            try {
                RuleEngine.refreshRules(app)
            } catch (_: Exception) {
                // A failed run still leaves an alarm for the next check.
                try {
                    RuleEngine.scheduleAlarm(app)
                } catch (_: Exception) {
                }
            } finally {
                pending.finish()
            }
        }.start()
    }
}
