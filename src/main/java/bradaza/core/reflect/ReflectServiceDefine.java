/*
 * Describes one service, view or job class found in a module and holds its actions. Lookups by
 * action name and version run against the list that getActionDefineList hands out.
 */
package bradaza.core.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A service, view or job class of a module, with its actions.
 */
public class ReflectServiceDefine {

    private String type;
    private ReflectModuleDefine moduleDefine;
    private String className;
    /**
     * Package-private, unlike the other fields, so classes in this package read it directly.
     */
    String shortName;
    private Class serviceClass;
    /**
     * Final and never replaced. getActionDefineList returns this same list, so whatever a caller
     * adds through it is what getMethod searches.
     */
    private final List<ReflectActionDefine> actionDefineList = new ArrayList<>();

    public ReflectServiceDefine(String type, ReflectModuleDefine moduleDefine, String className, String shortName, Class serviceClass) {
        this.type = type;
        this.moduleDefine = moduleDefine;
        this.className = className;
        this.shortName = shortName;
        this.serviceClass = serviceClass;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public ReflectModuleDefine getModuleDefine() {
        return moduleDefine;
    }

    public List<ReflectActionDefine> getActionDefineList() {
        return actionDefineList;
    }

    /**
     * The action of this name, ignoring case, at this version, else null.
     */
    public ReflectActionDefine getMethod(String name, int version) {
        // Linear scan in list order, so if two entries share a name and version the one added
        // first wins. For example, a request for greet at version 2 matches an action named GREET
        // with version 2.
        for (ReflectActionDefine actionDefine : actionDefineList) {
            if (actionDefine.name.equalsIgnoreCase(name) && actionDefine.version == version) {
                return actionDefine;
            }
        }
        return null;
    }
}
