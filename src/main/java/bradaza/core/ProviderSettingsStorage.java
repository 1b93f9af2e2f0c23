package bradaza.core;

import bradaza.core.reflect.ReflectProviderDefine;

/**
 * Loads the settings of a provider at start. The application implements it as a bean.
 */
public interface ProviderSettingsStorage {

    ProviderSettings loadSettings(StartupContext context, ReflectProviderDefine providerDefine);
}
