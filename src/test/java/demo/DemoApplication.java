/*
 * Boots the example application that the tests run against. start sets a job cron, then configures
 * WebStartup with the application, products, per-module authentication and schema strategy before
 * running it, so every setting is in place when Spring starts. Two beans complete the setup: an H2
 * data source and a provider settings storage that is asked for provider settings.
 */
package demo;

import javax.sql.DataSource;

import bradaza.core.ConfigManager;
import bradaza.core.Env;
import bradaza.core.ProviderSettings;
import bradaza.core.ProviderSettingsStorage;
import bradaza.core.conf.ApplicationConf;
import bradaza.core.conf.DatabaseSchemaConf;
import bradaza.core.conf.JobConf;
import bradaza.core.conf.ProductsConf;
import bradaza.web.AuthenticationConf;
import bradaza.web.WebStartup;
import demo.core.sys.hello.job.TickJob;
import demo.core.sys.hello.provider.MailProvider;
import demo.core.sys.page.PageModule;
import demo.core.sys.sign.SignModule;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

/**
 * The example application: products "demo" and "shop" on port 8080, with an in-memory database.
 */
@SpringBootApplication
public class DemoApplication {

    public static void main(String[] args) throws Exception {
        start(args);
    }

    /**
     * Configures and runs the example; arguments such as --server.port=0 win over its settings.
     */
    public static ConfigurableApplicationContext start(String... args) throws Exception {
        // The job cron is set before WebStartup runs. 0/2 fires every two seconds, which
        // ApplicationStartTest waits for.
        ConfigManager.setConf(TickJob.class, JobConf.class, JobConf.buildWithCron("0/2 * * * * ?"));
        // Cookie authentication is the application-wide default that HelloModule runs on.
        // SignModule is configured for single-app signing and PageModule for anonymous access.
        return new WebStartup(DemoApplication.class, WebStartup.class)
                .config(ApplicationConf.build("demo", 8080))
                .config(ProductsConf.build("demo", "shop"))
                .config(AuthenticationConf.buildWithCookie("demo", "demo-cookie-key"))
                .config(SignModule.class, AuthenticationConf.buildWithSingleApp("demo-app", "demo-app-key"))
                .config(PageModule.class, AuthenticationConf.buildWithAnonymous())
                .config(DatabaseSchemaConf.build(DatabaseSchemaConf.Strategy.Update))
                .run(Env.Dev, args);
    }

    @Bean
    public DataSource dataSource() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs instead of
        // dropping it when the last connection closes. MODE=MySQL makes H2 accept MySQL syntax.
        return DataSourceBuilder.create().url("jdbc:h2:mem:demo;MODE=MySQL;DB_CLOSE_DELAY=-1").username("sa").build();
    }

    /**
     * Loads the mail provider's host from the environment, for example --demo.mail.host=smtp.example.
     */
    @Bean
    public ProviderSettingsStorage providerSettingsStorage(Environment environment) {
        return (context, providerDefine) -> {
            ProviderSettings settings = new ProviderSettings();
            // The same key names both the environment property and the settings entry. When the
            // property is unset the host is localhost, which ApplicationStartTest expects.
            settings.set(MailProvider.KeyHost, environment.getProperty(MailProvider.KeyHost, "localhost"));
            return settings;
        };
    }
}
