/*
 * Starts a Spring Boot web application. Configuration set through the fluent config methods goes
 * into ConfigManager, mostly under the application-wide BaseModule scope. resolveProperties turns
 * it into Spring properties, including the package lists used by the scan annotations.
 * addScanHandler registers ReflectPool handlers that turn scanned classes into module, service,
 * view and job definitions, each with its parsed actions. The config calls must come before
 * resolveProperties reads the values.
 */
package bradaza.web;

import java.lang.reflect.Method;
import java.util.Properties;

import bradaza.core.ActionMethod;
import bradaza.core.Anonymous;
import bradaza.core.BaseJob;
import bradaza.core.BaseModule;
import bradaza.core.Bradaza;
import bradaza.core.ConfigManager;
import bradaza.core.Download;
import bradaza.core.Env;
import bradaza.core.Get;
import bradaza.core.Post;
import bradaza.core.Startup;
import bradaza.core.Upload;
import bradaza.core.conf.ApplicationConf;
import bradaza.core.conf.DatabaseSchemaConf;
import bradaza.core.conf.IdGeneratorConf;
import bradaza.core.conf.JobConf;
import bradaza.core.conf.LogConf;
import bradaza.core.conf.ProductsConf;
import bradaza.core.conf.StorageConf;
import bradaza.core.reflect.ReflectActionDefine;
import bradaza.core.reflect.ReflectModuleDefine;
import bradaza.core.reflect.ReflectPool;
import bradaza.core.reflect.ReflectServiceDefine;
import bradaza.web.constant.ConstantTable;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpMethod;

/**
 * The scan placeholders are filled from the properties that resolveProperties sets. The
 * repositories are registered by JpaRepositoriesRegistrar, which splits their comma list.
 */
@Configuration
@ComponentScan(basePackages = "${bradaza.ComponentScan.basePackages}")
@EntityScan(basePackages = "${bradaza.EntityScan.basePackages}")
@Import(JpaRepositoriesRegistrar.class)
public class WebStartup extends Startup<WebApplication> {

    public WebStartup(Class... primaryClasses) {
        super(primaryClasses);
    }

    @Override
    protected WebApplication createApplication(Class[] primaryClass) {
        return new WebApplication(primaryClass);
    }

    @Override
    protected Properties resolveProperties(Env env) throws Exception {

        Properties properties = new Properties();
        // The active Spring profile is the name of the given Env.
        properties.setProperty("spring.profiles.active", env.toString());
        //---------------------------------------- 处理应用 ----------------------------------------//
        ApplicationConf applicationConf = ConfigManager.getConfig(BaseModule.class, ApplicationConf.class);
        // Without an ApplicationConf the name and port are left unset, so Spring Boot's defaults
        // apply.
        if (applicationConf != null) {
            properties.setProperty("spring.application.name", applicationConf.getName());
            properties.setProperty("server.port", String.format("%d", applicationConf.getPort()));
        }

        //---------------------------------------- 处理组件 ----------------------------------------//
        ProductsConf productsConf = ConfigManager.getConfig(BaseModule.class, ProductsConf.class);
        // A ProductsConf must be configured, because its products drive all three scan lists. For
        // products {a, b}, components are "bradaza.*,a.core.*,b.core.*", repositories
        // "a.**.repository,b.**.repository" and entities "a.**.entity,b.**.entity".
        String[] products = productsConf.getProducts();
        StringBuilder packages = new StringBuilder();
        StringBuilder entityPackages = new StringBuilder();
        StringBuilder repositoryPackages = new StringBuilder();
        // "bradaza.*" always heads the component list, so each product entry can start with a
        // comma. The other two lists start empty and check their length to avoid a leading comma.
        packages.append("bradaza.*");
        for (String product : products) {
            packages.append(String.format(",%s.core.*", product));
            if (repositoryPackages.length() == 0) {
                repositoryPackages.append(String.format("%s.**.repository", product));
            } else {
                repositoryPackages.append(String.format(",%s.**.repository", product));
            }
            if (entityPackages.length() == 0) {
                entityPackages.append(String.format("%s.**.entity", product));
            } else {
                entityPackages.append(String.format(",%s.**.entity", product));
            }
        }

        properties.setProperty("bradaza.EntityScan.basePackages", entityPackages.toString());
        properties.setProperty("bradaza.ComponentScan.basePackages", packages.toString());
        properties.setProperty("bradaza.JpaRepositories.basePackages", repositoryPackages.toString());
        //application
        properties.setProperty("spring.jackson.date-format", "yyyy-MM-dd HH:mm:ss");
        // Jackson writes dates in this pattern, in GMT+8, regardless of the server's zone.
        properties.setProperty("spring.jackson.time-zone", "GMT+8");
        // DataSource and Flyway auto-configuration are turned off, so neither a data source nor
        // migrations come from Spring Boot here.
        properties.setProperty("spring.autoconfigure.exclude", "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,org.springframework.boot.autoconfigure.flyway.FlywayAutoConfiguration");
        properties.setProperty("spring.jpa.database-platform", "org.hibernate.dialect.MySQL5InnoDBDialect");
        // Allows uploads of up to 1024MB, per file and per whole request.
        properties.setProperty("spring.servlet.multipart.max-file-size", "1024MB");
        properties.setProperty("spring.servlet.multipart.max-request-size", "1024MB");
        properties.setProperty("spring.jpa.show-sql", "true");
        //添加Schema配置
        DatabaseSchemaConf databaseSchemaConf = ConfigManager.getConfig(BaseModule.class, DatabaseSchemaConf.class);
        // Only the Update strategy lets Hibernate alter the schema. A missing DatabaseSchemaConf
        // or any other strategy gives "none".
        if (databaseSchemaConf != null && databaseSchemaConf.getStrategy() == DatabaseSchemaConf.Strategy.Update) {
            properties.setProperty("spring.jpa.hibernate.ddl-auto", "update");
        } else {
            properties.setProperty("spring.jpa.hibernate.ddl-auto", "none");
        }
        return properties;
    }

    @Override
    protected void addScanHandler() {
        //注册扫描程序
        ReflectPool.addScanModuleHandler(tClass -> {
            if (WebModule.class.isAssignableFrom(tClass)) {
                // A module class must have exactly five name parts, as
                // {product}.core.{system}.{module}.ClassName. For example,
                // "shop.core.sales.order.OrderModule" gives product "shop", system "sales" and
                // module "order". Part 1 and the class name are not read. Any other count prints a
                // message, and the class is not treated as a module.
                String[] packageArr = tClass.getName().split("\\.");
                if (packageArr.length != 5) {
                    System.out.println(String.format("%s的包名不正确，应该为{product}.core.{system}.{module}", tClass.getName()));
                    return null;
                }
                String product = packageArr[0];
                String system = packageArr[2];
                String module = packageArr[3];
                return new ReflectModuleDefine(product, system, module, WebModule.class, tClass);
            }
            return null;
        });
        // Services and views share the same scan. Views use the fixed suffix "View", so their
        // classes must sit in a package ending in "view".
        ReflectPool.addScanServiceHandler((moduleDefine, tClass) -> scanActions(moduleDefine, tClass, ConstantTable.SUFFIX_SERVICE, ConstantTable.SERVICE_TYPE_WEB));
        ReflectPool.addScanViewHandler((moduleDefine, tClass) -> scanActions(moduleDefine, tClass, "View", "view"));
        ReflectPool.addScanJobHandler((moduleDefine, tClass) -> {
            // 如果是Job
            if (tClass.getPackage().getName().endsWith("job") && tClass.getPackage().getName().startsWith(moduleDefine.getModuleClass().getPackage().getName()) && BaseJob.class.isAssignableFrom(tClass)) {
                // Drops as many trailing characters as the job suffix has, whether or not the name
                // actually ends with it.
                String shortName = tClass.getSimpleName().substring(0, tClass.getSimpleName().length() - ConstantTable.SUFFIX_JOB.length());
                return new ReflectServiceDefine(ConstantTable.SERVICE_TYPE_JOB, moduleDefine, tClass.getSimpleName(), shortName, tClass);
            }
            return null;
        });
    }

    /**
     * A class of the module's package "service" or "view" named *Service or *View (the suffix)
     * becomes a define of this type, with an action for each annotated method.
     */
    private static ReflectServiceDefine scanActions(ReflectModuleDefine moduleDefine, Class<?> tClass, String suffix, String type) {
        // 如果是Service或View
        if (tClass.getPackage().getName().endsWith(suffix.toLowerCase()) && tClass.getPackage().getName().startsWith(moduleDefine.getModuleClass().getPackage().getName()) && tClass.getSimpleName().endsWith(suffix)) {
            String shortName = tClass.getSimpleName().substring(0, tClass.getSimpleName().length() - suffix.length());
            ReflectServiceDefine serviceDefine = new ReflectServiceDefine(type, moduleDefine, tClass.getSimpleName(), shortName, tClass);
            // 获取所有的Method
            Method[] methods = serviceDefine.getServiceClass().getDeclaredMethods();
            for (Method method : methods) {
                ActionMethod actionMethod = null;
                //Get
                Get getAnnotation = method.getAnnotation(Get.class);
                if (getAnnotation != null) {
                    actionMethod = new ActionMethod(Get.class, HttpMethod.GET, getAnnotation.validation());
                }
                //Post
                if (actionMethod == null) {
                    Post postAnnotation = method.getAnnotation(Post.class);
                    if (postAnnotation != null) {
                        actionMethod = new ActionMethod(Post.class, HttpMethod.POST, postAnnotation.validation());
                    }
                }
                //Download
                if (actionMethod == null) {
                    Download downloadAnnotation = method.getAnnotation(Download.class);
                    if (downloadAnnotation != null) {
                        actionMethod = new ActionMethod(Download.class, HttpMethod.GET, downloadAnnotation.validation());
                    }
                }
                //Upload
                if (actionMethod == null) {
                    Upload uploadAnnotation = method.getAnnotation(Upload.class);
                    if (uploadAnnotation != null) {
                        actionMethod = new ActionMethod(Upload.class, HttpMethod.POST, uploadAnnotation.validation());
                    }
                }
                if (actionMethod != null) {
                    try {
                        // The name "list_v2" gives action "list" at version 2, because the
                        // first character after the underscore is dropped. Without an
                        // underscore the version is 1. A suffix that is not a number throws:
                        // the method is then not registered, and the error is logged.
                        int version = 1;
                        String[] arr = method.getName().split("_");
                        // Only a name with exactly one underscore carries a version. "list_v2_old"
                        // splits into three parts, so it gets version 1 and action name "list".
                        if (arr.length == 2) {
                            version = Integer.parseInt(arr[1].substring(1));
                        }
                        //判断是否是匿名访问
                        Anonymous anonymousAnnotation = method.getAnnotation(Anonymous.class);
                        boolean allowAnonymous = false;
                        if (anonymousAnnotation != null) {
                            allowAnonymous = true;
                        } else {
                            allowAnonymous = false;
                        }
                        // The action name is the part before the first underscore. "list_v2" and
                        // "list" therefore share the name "list" at versions 2 and 1.
                        ReflectActionDefine actionDefine = new ReflectActionDefine(serviceDefine, arr[0], version, method, actionMethod, allowAnonymous);
                        serviceDefine.getActionDefineList().add(actionDefine);
                    } catch (Exception ex) {
                        Bradaza.getLog().error("方法{}.{}注册失败", tClass.getName(), method.getName(), ex);
                    }
                }
            }
            // The define is returned even when no method became an action, so the class is still
            // registered as a service or view.
            return serviceDefine;
        }
        return null;
    }

    /**
     * Like the other single-argument config methods, this stores the value under the BaseModule
     * scope, which applies to the whole application.
     */
    public <T extends WebModule> WebStartup config(ApplicationConf conf) {
        ConfigManager.setConf(BaseModule.class, ApplicationConf.class, conf);
        return this;
    }

    public <T extends WebModule> WebStartup config(AuthenticationConf conf) {
        ConfigManager.setConf(BaseModule.class, AuthenticationConf.class, conf);
        return this;
    }

    public <T extends WebModule> WebStartup config(DatabaseSchemaConf conf) {
        ConfigManager.setConf(BaseModule.class, DatabaseSchemaConf.class, conf);
        return this;
    }

    /**
     * Scopes the authentication config to one module class. WebModule.createContext prefers it
     * over the application-wide one.
     */
    public <T extends WebModule> WebStartup config(Class<T> scopeClass, AuthenticationConf conf) {
        ConfigManager.setConf(scopeClass, AuthenticationConf.class, conf);
        return this;
    }

    public WebStartup config(ProductsConf conf) {
        ConfigManager.setConf(BaseModule.class, ProductsConf.class, conf);
        return this;
    }

    public WebStartup config(IdGeneratorConf conf) {
        ConfigManager.setConf(BaseModule.class, IdGeneratorConf.class, conf);
        return this;
    }

    public WebStartup config(StorageConf conf) {
        ConfigManager.setConf(BaseModule.class, StorageConf.class, conf);
        return this;
    }

    public WebStartup config(JobConf conf) {
        ConfigManager.setConf(BaseModule.class, JobConf.class, conf);
        return this;
    }

    public WebStartup config(LogConf conf) {
        ConfigManager.setConf(BaseModule.class, LogConf.class, conf);
        return this;
    }
}
