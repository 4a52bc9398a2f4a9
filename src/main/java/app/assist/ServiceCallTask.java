/*
 * Posts one service call to the path /api/services/domain/service through
 * HomeAssistant.sendRequest, with the JSON body as its text. It then posts an UpdateCheckTask
 * carrying the success flag, activity and callback to HomeAssistant.mainHandler, whether or not
 * the call succeeded. An exception marks the call as failed and stores its message in
 * HomeAssistant.haUrlCache before the report is posted.
 */
package app.assist;

import app.actions.UpdateCheckTask;
import app.actions.LauncherTask;

import android.app.Activity;

import org.json.JSONObject;

public final class ServiceCallTask implements Runnable {
    public final Activity activity;
    public final String domain;
    public final String service;
    public final JSONObject data;
    public final LauncherTask callback;

    public ServiceCallTask(Activity activity, String domain, String service, JSONObject data, LauncherTask callback) {
        this.activity = activity;
        this.domain = domain;
        this.service = service;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        String domain = this.domain;
        String service = this.service;
        JSONObject data = this.data;
        LauncherTask callback = this.callback;
        // Starts true and is cleared only by a thrown exception, so a request that returns
        // normally counts as success.
        boolean ok = true;
        try {
            HomeAssistant.sendRequest(activity, "POST", "/api/services/" + domain + "/" + service, data.toString());
        } catch (Exception e) {
            HomeAssistant.haUrlCache = e.getMessage();
            ok = false;
        }
        HomeAssistant.mainHandler.post(new UpdateCheckTask(ok, activity, callback));
    }
}
