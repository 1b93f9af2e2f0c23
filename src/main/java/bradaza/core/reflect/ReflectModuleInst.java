package bradaza.core.reflect;

import bradaza.core.BaseModule;

/**
 * The instance of a module define.
 */
public class ReflectModuleInst {

    private BaseModule instance;

    ReflectModuleInst(BaseModule instance) {
        this.instance = instance;
    }

    public BaseModule getInstance() {
        return instance;
    }
}
