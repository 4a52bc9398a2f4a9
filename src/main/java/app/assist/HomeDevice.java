package app.assist;

import org.json.JSONObject;

/**
 * One Home Assistant entity from /api/states: entity_id, its domain (the part before the dot),
 * the friendly name, the state text and the attributes object.
 */
public final class HomeDevice {
    public final String entityId;
    public final String domain;
    public final String name;
    public final String state;
    public final JSONObject attributes;

    public HomeDevice(String entityId, String domain, String name, String state, JSONObject attributes) {
        this.entityId = entityId;
        this.domain = domain;
        this.name = name;
        this.state = state;
        this.attributes = attributes;
    }
}
