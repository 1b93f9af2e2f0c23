package bradaza.core.conf;

import java.util.HashMap;
import java.util.Map;

/**
 * A conf is a set of string values under its Key... names.
 */
public abstract class BaseConf {

    private final Map<String, String> values = new HashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
