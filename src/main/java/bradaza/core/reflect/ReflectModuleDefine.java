/*
 * Describes one scanned module: the product, system and module names ReflectPool matches on, the
 * base class checked on lookup, and the module class that gets instantiated. It also holds three
 * lists, which the scan fills with service, view and job defines.
 */
package bradaza.core.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A module found by the scan: {product}.core.{system}.{module}, with its services, views and jobs.
 */
public class ReflectModuleDefine {

    String product;
    String system;
    String module;
    /**
     * Compared by identity in ReflectPool.getModuleInstance; a module whose base class differs is
     * reported as not found.
     */
    Class baseClass;
    private Class moduleClass;
    private final List<ReflectServiceDefine> serviceDefineList = new ArrayList<>();
    private final List<ReflectServiceDefine> viewDefineList = new ArrayList<>();
    private final List<ReflectServiceDefine> jobDefineList = new ArrayList<>();

    public ReflectModuleDefine(String product, String system, String module, Class baseClass, Class moduleClass) {
        this.product = product;
        this.system = system;
        this.module = module;
        this.baseClass = baseClass;
        this.moduleClass = moduleClass;
    }

    public Class getModuleClass() {
        return moduleClass;
    }

    public String getSystemName() {
        return system;
    }

    public String getModuleName() {
        return module;
    }

    public List<ReflectServiceDefine> getServiceDefineList() {
        return serviceDefineList;
    }

    public List<ReflectServiceDefine> getViewDefineList() {
        return viewDefineList;
    }

    public List<ReflectServiceDefine> getJobDefineList() {
        return jobDefineList;
    }

    public ReflectServiceDefine getServiceDefine(String verb) {
        return findByShortName(serviceDefineList, verb);
    }

    public ReflectServiceDefine getViewDefine(String verb) {
        return findByShortName(viewDefineList, verb);
    }

    /**
     * Returns the first define whose short name equals the verb, ignoring case, so "Order" and
     * "order" find the same define; null when nothing matches, and a null verb matches nothing.
     */
    private static ReflectServiceDefine findByShortName(List<ReflectServiceDefine> defineList, String verb) {
        for (ReflectServiceDefine define : defineList) {
            if (define.shortName.equalsIgnoreCase(verb)) {
                return define;
            }
        }
        return null;
    }
}
