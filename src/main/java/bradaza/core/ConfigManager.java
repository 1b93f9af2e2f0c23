package bradaza.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Confs by scope and type. BaseModule is the scope of the whole application; a module or job
 * class is the scope of its own confs. A conf is read under exactly the scope it was set in.
 */
public class ConfigManager {

    private static final Map<Class, Map<Class, Object>> confs = new HashMap<>();

    public static <T> void setConf(Class scope, Class<T> type, T conf) {
        confs.computeIfAbsent(scope, key -> new HashMap<>()).put(type, conf);
    }

    public static <T> T getConfig(Class scope, Class<T> type) {
        Map<Class, Object> scopeConfs = confs.get(scope);
        return scopeConfs == null ? null : type.cast(scopeConfs.get(type));
    }

    /**
     * Whether a conf of this type is set under any scope.
     */
    public static boolean hasConf(Class type) {
        return confs.values().stream().anyMatch(scopeConfs -> scopeConfs.get(type) != null);
    }
}
