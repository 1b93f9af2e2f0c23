/*
 * Looks up this provider's settings by scanning the reflected provider definitions for one whose
 * class is exactly MailProvider.
 */
package demo.core.sys.hello.provider;

import bradaza.core.ProviderSettings;
import bradaza.core.reflect.ReflectPool;
import bradaza.core.reflect.ReflectProviderDefine;

/**
 * A provider whose settings the application's ProviderSettingsStorage loads at start.
 */
public class MailProvider {

    public static String KeyHost = "demo.mail.host";

    public static ProviderSettings getSettings() {
        for (ReflectProviderDefine providerDefine : ReflectPool.getProviderDefineList()) {
            if (providerDefine.getProviderClass() == MailProvider.class) {
                return providerDefine.getSettings();
            }
        }
        // Null when no definition names this class, so callers must check before reading settings
        // from it.
        return null;
    }
}
