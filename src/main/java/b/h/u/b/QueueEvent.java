/*
 * Names an event type and parses its JSON payload into T.
 */
package b.h.u.b;

import org.json.JSONObject;

public interface QueueEvent<T> {
    String getType();

    T parse(JSONObject json);
}
