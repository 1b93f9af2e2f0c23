/*
 * Holds a module's define plus one instance per service and view class, and hands the instances
 * out by verb. The instances are built once, when the define is set. A verb lookup first runs the
 * define's case-insensitive short-name search, then reads the instance map by class. Each tool
 * getter fetches the unique Spring bean of its type on every call, so it needs SpringBootUtil to
 * have its context set.
 */
package bradaza.core;

import java.util.HashMap;
import java.util.Map;

import bradaza.core.reflect.ReflectModuleDefine;
import bradaza.core.reflect.ReflectServiceDefine;
import bradaza.core.tool.CacheTool;
import bradaza.core.tool.IdGeneratorTool;
import bradaza.core.tool.LockTool;
import bradaza.core.tool.MQTool;
import bradaza.core.tool.StorageTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A module of a product. ReflectPool gives it its define, which makes one instance of each of
 * its services and views, then calls init.
 */
public abstract class BaseModule {

    private ReflectModuleDefine define;
    /**
     * Keyed by class, so a class listed both as a service and as a view keeps one entry, and the
     * view's instance replaces the service's.
     */
    private final Map<Class, Object> instances = new HashMap<>();

    public abstract ServiceContext createContext(String logTag);

    public ReflectModuleDefine getDefine() {
        return define;
    }

    /**
     * The instances are made through the Spring context, so that their @Autowired fields are
     * filled.
     */
    public void setDefine(ReflectModuleDefine define) {
        this.define = define;
        for (ReflectServiceDefine serviceDefine : define.getServiceDefineList()) {
            instances.put(serviceDefine.getServiceClass(), SpringBootUtil.createBean(serviceDefine.getServiceClass()));
        }
        for (ReflectServiceDefine viewDefine : define.getViewDefineList()) {
            instances.put(viewDefine.getServiceClass(), SpringBootUtil.createBean(viewDefine.getServiceClass()));
        }
    }

    public String getName() {
        return define.getModuleName();
    }

    /**
     * Null when no service has this short name; if setDefine has not run yet, define is null and
     * this throws NullPointerException.
     */
    public Object getService(String verb) {
        return getInstance(define.getServiceDefine(verb));
    }

    public Object getViewNullable(String verb) {
        return getInstance(define.getViewDefine(verb));
    }

    private Object getInstance(ReflectServiceDefine serviceDefine) {
        return serviceDefine == null ? null : instances.get(serviceDefine.getServiceClass());
    }

    public Logger getLogTool() {
        return LoggerFactory.getLogger(getClass());
    }

    public CacheTool getCache() {
        // Null when the Spring context holds no bean of this type or more than one.
        return SpringBootUtil.getBean(CacheTool.class);
    }

    public MQTool getMQ() {
        return SpringBootUtil.getBean(MQTool.class);
    }

    public StorageTool getStorage() {
        return SpringBootUtil.getBean(StorageTool.class);
    }

    public IdGeneratorTool getIdGenerator() {
        return SpringBootUtil.getBean(IdGeneratorTool.class);
    }

    public LockTool getLock() {
        return SpringBootUtil.getBean(LockTool.class);
    }

    /**
     * ReflectPool calls this right after setDefine, so the service and view instances already
     * exist here; it does nothing by default.
     */
    public void init() {
    }
}
