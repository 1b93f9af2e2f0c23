package bradaza.core;

import java.util.Properties;

import bradaza.core.conf.ProductsConf;
import bradaza.core.reflect.ReflectPool;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts an application: registers the scan handlers, scans the configured products, then runs
 * the application with the resolved properties as its defaults, so that the command line still
 * wins over them.
 */
public abstract class Startup<T extends Bradaza> {

    private Class[] primaryClasses;

    public Startup(Class... primaryClasses) {
        this.primaryClasses = primaryClasses;
    }

    protected abstract T createApplication(Class[] primaryClass);

    protected abstract Properties resolveProperties(Env env) throws Exception;

    protected abstract void addScanHandler();

    public ConfigurableApplicationContext run(Env env, String... args) throws Exception {
        addScanHandler();
        ReflectPool.scan(ConfigManager.getConfig(BaseModule.class, ProductsConf.class).getProducts());
        T application = createApplication(primaryClasses);
        application.setDefaultProperties(resolveProperties(env));
        return application.run(args);
    }
}
