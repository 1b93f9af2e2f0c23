/*
 * Base class for web modules. It builds each service context as a WebContext that combines the
 * module's tools with configuration looked up for the concrete module class or, failing that,
 * application-wide under BaseModule.
 */
package bradaza.web;

import bradaza.core.BaseModule;
import bradaza.core.ConfigManager;
import bradaza.core.ServiceContext;
import bradaza.core.Startup;
import bradaza.core.conf.BaseUrlConf;
import bradaza.core.context.ContextLog;

public class WebModule extends BaseModule {

    @Override
    public ServiceContext createContext(String logTag) {
        // The global BaseUrlConf is read under the BaseModule scope and the module one under this
        // concrete class. WebContext uses the module URL first.
        WebContext context = new WebContext(ConfigManager.getConfig(BaseModule.class, BaseUrlConf.class), ConfigManager.getConfig(this.getClass(), BaseUrlConf.class), this.getDefine().getSystemName(), this.getDefine().getModuleName(), new ContextLog(this.getLogTool(), logTag), this.getCache(), this.getMQ(), this.getStorage(), this.getIdGenerator(), this.getLock());
        AuthenticationConf conf = ConfigManager.getConfig(this.getClass(), AuthenticationConf.class);
        // Without an AuthenticationConf scoped to this module class, the application-wide one
        // set under BaseModule applies. Without either, the context's authentication stays null.
        if (conf == null) {
            conf = ConfigManager.getConfig(BaseModule.class, AuthenticationConf.class);
        }
        if (conf != null) {
            context.setAuthentication(Authentication.createWithConf(conf));
        } else {
            context.setAuthentication(null);
        }
        return context;
    }

    public void init() {
        if (Startup.class.isAssignableFrom(this.getClass())) {
            // The tag has the form "system.module", for example "sales.order".
            String logTag = String.format("%s.%s", this.getDefine().getSystemName(), this.getDefine().getModuleName());
            createContext(logTag);
        }
    }
}
