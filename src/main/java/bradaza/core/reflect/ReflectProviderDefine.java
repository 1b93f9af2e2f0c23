package bradaza.core.reflect;

import bradaza.core.ProviderSettings;

/**
 * A class of a module's provider package named *Provider, with the settings registered for it.
 */
public class ReflectProviderDefine {

    private ReflectModuleDefine moduleDefine;
    private Class providerClass;
    private ProviderSettings settings;

    public ReflectProviderDefine(ReflectModuleDefine moduleDefine, Class providerClass) {
        this.moduleDefine = moduleDefine;
        this.providerClass = providerClass;
    }

    public Class getProviderClass() {
        return providerClass;
    }

    public ProviderSettings getSettings() {
        return settings;
    }

    void setSettings(ProviderSettings settings) {
        this.settings = settings;
    }
}
