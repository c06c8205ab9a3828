// Stand-in for the analytics SDK's Event: a name with key/value attributes.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Event(String name) {
        this.name = name;
    }

    public Event put(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
