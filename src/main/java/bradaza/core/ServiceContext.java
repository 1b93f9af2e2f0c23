/*
 * Bundles the per-action log with the application's cache, MQ, storage, id generator and lock
 * tools, all fixed at construction; HttpInvoke fills any action parameter typed ServiceContext or
 * a subtype with its request context.
 */
package bradaza.core;

import bradaza.core.context.ContextLog;
import bradaza.core.tool.CacheTool;
import bradaza.core.tool.IdGeneratorTool;
import bradaza.core.tool.LockTool;
import bradaza.core.tool.MQTool;
import bradaza.core.tool.StorageTool;

/**
 * What an action is handed: its log and the application's tools.
 */
public class ServiceContext {

    private ContextLog log;
    private CacheTool cache;
    private MQTool mq;
    private StorageTool storage;
    private IdGeneratorTool idGenerator;
    private LockTool lock;

    public ServiceContext(ContextLog log, CacheTool cache, MQTool mq, StorageTool storage, IdGeneratorTool idGenerator, LockTool lock) {
        this.log = log;
        this.cache = cache;
        this.mq = mq;
        this.storage = storage;
        this.idGenerator = idGenerator;
        this.lock = lock;
    }
}
