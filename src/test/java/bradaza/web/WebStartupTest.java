/*
 * Checks the start-up side: which modules the class scan keeps, how action versions are read, and
 * how WebStartup turns product and schema settings into Spring properties. The second test changes
 * the static ConfigManager that the running example also reads, so it saves both settings first
 * and restores them in finally.
 */
package bradaza.web;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Properties;

import bradaza.core.BaseModule;
import bradaza.core.ConfigManager;
import bradaza.core.Env;
import bradaza.core.conf.DatabaseSchemaConf;
import bradaza.core.conf.ProductsConf;
import bradaza.core.reflect.ReflectModuleDefine;
import bradaza.core.reflect.ReflectPool;
import demo.core.sys.MisplacedModule;
import org.junit.jupiter.api.Test;

class WebStartupTest {

    @Test
    void scanRegistersOnlyFivePartModulesAndReadsVersionSuffixes() throws Exception {
        // Starts the example, which fills the static ReflectPool.
        DemoServer.uri("/");
        assertThat(ReflectPool.getModuleDefineList()).extracting(ReflectModuleDefine::getModuleClass).doesNotContain(MisplacedModule.class);
        ReflectModuleDefine hello = ReflectPool.getModuleDefine("demo", "sys", "hello");
        // Service lookup ignores case, and version 2 of greet resolves to the method named
        // greet_v2.
        assertThat(hello.getServiceDefine("HELLO").getMethod("greet", 2).getMethod().getName()).isEqualTo("greet_v2");
        // There is no version 3, so getMethod returns null.
        assertThat(hello.getServiceDefine("hello").getMethod("greet", 3)).isNull();
    }

    @Test
    void resolvePropertiesBuildsScanListsAndSchemaStrategy() throws Exception {
        ProductsConf products = ConfigManager.getConfig(BaseModule.class, ProductsConf.class);
        DatabaseSchemaConf schema = ConfigManager.getConfig(BaseModule.class, DatabaseSchemaConf.class);
        try {
            // config puts these settings into the static ConfigManager that resolveProperties
            // reads, which is why the originals are restored in finally.
            WebStartup startup = new WebStartup().config(ProductsConf.build("a", "b")).config(DatabaseSchemaConf.build(DatabaseSchemaConf.Strategy.Update));
            Properties properties = startup.resolveProperties(Env.Test);
            assertThat(properties.getProperty("spring.profiles.active")).isEqualTo("Test");
            // Each product, such as a, yields a.core.*, placed after the framework's own bradaza.*
            // and joined by commas.
            assertThat(properties.getProperty("bradaza.ComponentScan.basePackages")).isEqualTo("bradaza.*,a.core.*,b.core.*");
            // Repository and entity patterns come one per product as comma lists, the form that
            // JpaRepositoriesRegistrar splits.
            assertThat(properties.getProperty("bradaza.JpaRepositories.basePackages")).isEqualTo("a.**.repository,b.**.repository");
            assertThat(properties.getProperty("bradaza.EntityScan.basePackages")).isEqualTo("a.**.entity,b.**.entity");
            // Strategy Update becomes Hibernate's update.
            assertThat(properties.getProperty("spring.jpa.hibernate.ddl-auto")).isEqualTo("update");

            ConfigManager.setConf(BaseModule.class, DatabaseSchemaConf.class, null);
            // With no schema setting the property falls back to none.
            assertThat(startup.resolveProperties(Env.Test).getProperty("spring.jpa.hibernate.ddl-auto")).isEqualTo("none");
        } finally {
            ConfigManager.setConf(BaseModule.class, ProductsConf.class, products);
            ConfigManager.setConf(BaseModule.class, DatabaseSchemaConf.class, schema);
        }
    }
}
