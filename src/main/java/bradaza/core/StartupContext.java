/*
 * Gives a ProviderSettingsStorage the start-time log, cache, MQ and storage tools, all fixed at
 * construction, and looks up the storage bean itself through SpringBootUtil.
 */
package bradaza.core;

import bradaza.core.tool.CacheTool;
import bradaza.core.tool.MQTool;
import bradaza.core.tool.StorageTool;

import org.slf4j.Logger;

/**
 * What the start hands to a ProviderSettingsStorage.
 */
public class StartupContext {

    private Logger log;
    private CacheTool cache;
    private MQTool mq;
    private StorageTool storage;

    public StartupContext(Logger log, CacheTool cache, MQTool mq, StorageTool storage) {
        this.log = log;
        this.cache = cache;
        this.mq = mq;
        this.storage = storage;
    }

    /**
     * The application's ProviderSettingsStorage bean, else null.
     */
    public ProviderSettingsStorage getProviderSettingsStorage() {
        // Looked up on each call, so SpringBootUtil must already hold the Spring context.
        return SpringBootUtil.getBean(ProviderSettingsStorage.class);
    }
}
