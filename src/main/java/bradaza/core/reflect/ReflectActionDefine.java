/*
 * Records one action as a scan found it: the service it belongs to, its name and version, and the
 * reflected method HttpInvoke calls. It also keeps the ActionMethod that gives the HTTP method and
 * validation flag, and whether the action may run without sign-in.
 */
package bradaza.core.reflect;

import java.lang.reflect.Method;

import bradaza.core.ActionMethod;

/**
 * One action of a service or view: its name, version and method.
 */
public class ReflectActionDefine {

    private ReflectServiceDefine serviceDefine;
    /**
     * Package-private and without a getter, unlike the fields around it.
     */
    String name;
    int version;
    private Method method;
    private ActionMethod actionMethod;
    private boolean allowAnonymous;

    public ReflectActionDefine(ReflectServiceDefine serviceDefine, String name, int version, Method method, ActionMethod actionMethod, boolean allowAnonymous) {
        this.serviceDefine = serviceDefine;
        this.name = name;
        this.version = version;
        this.method = method;
        this.actionMethod = actionMethod;
        this.allowAnonymous = allowAnonymous;
    }

    public Method getMethod() {
        return method;
    }

    public ActionMethod getActionMethod() {
        return actionMethod;
    }

    public boolean getAllowAnonymous() {
        return allowAnonymous;
    }
}
