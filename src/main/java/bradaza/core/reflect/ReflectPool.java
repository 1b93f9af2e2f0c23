/*
 * A registry built in two stages at start. First, scan discovers module, service, view, job and
 * provider defines through handlers registered beforehand. Then constructModuleInstance turns each
 * module define into a live BaseModule. All state is static and never cleared, so a second scan
 * adds every define again. Later lookups go by product, system and module name, or by define into
 * the instance map.
 */
package bradaza.core.reflect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import bradaza.core.BaseModule;
import bradaza.core.ProviderSettings;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.util.ClassUtils;

/**
 * The modules of the scanned products, found by the registered handlers, and their instances.
 */
public class ReflectPool {

    /**
     * Each handler returns a define for a class it recognizes, or null to pass; every handler sees
     * every class, so two handlers that accept one class yield two defines.
     */
    private static final List<Function<Class<?>, ReflectModuleDefine>> moduleHandlers = new ArrayList<>();
    private static final List<BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine>> serviceHandlers = new ArrayList<>();
    private static final List<BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine>> viewHandlers = new ArrayList<>();
    private static final List<BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine>> jobHandlers = new ArrayList<>();
    private static final List<ReflectModuleDefine> moduleDefineList = new ArrayList<>();
    private static final List<ReflectProviderDefine> providerDefineList = new ArrayList<>();
    /**
     * Keyed by define identity, since ReflectModuleDefine has no equals or hashCode of its own.
     */
    private static final Map<ReflectModuleDefine, ReflectModuleInst> moduleInstances = new HashMap<>();

    public static void addScanModuleHandler(Function<Class<?>, ReflectModuleDefine> handler) {
        moduleHandlers.add(handler);
    }

    public static void addScanServiceHandler(BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine> handler) {
        serviceHandlers.add(handler);
    }

    public static void addScanViewHandler(BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine> handler) {
        viewHandlers.add(handler);
    }

    public static void addScanJobHandler(BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine> handler) {
        jobHandlers.add(handler);
    }

    /**
     * Every class under {product}.core goes through the module handlers; then each class under a
     * module's package goes through the service, view and job handlers, and the classes of its
     * provider package named *Provider become its providers.
     */
    public static void scan(String... products) throws Exception {
        // false turns off the default stereotype filters and the filter below accepts every type,
        // but the default candidate check still keeps only independent concrete classes, so
        // interfaces and abstract classes never reach the handlers.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter((reader, factory) -> true);
        List<Class<?>> classes = new ArrayList<>();
        for (String product : products) {
            // Scans {product}.core and all its subpackages: product "shop" scans shop.core.
            for (BeanDefinition definition : scanner.findCandidateComponents(String.format("%s.core", product))) {
                // Loads each class with the default class loader; a class that fails to load
                // aborts the whole scan.
                classes.add(ClassUtils.forName(definition.getBeanClassName(), null));
            }
        }
        // The classes of all products pass through the module handlers first, so every module is
        // known before services, views and jobs are attached.
        for (Class<?> tClass : classes) {
            for (Function<Class<?>, ReflectModuleDefine> handler : moduleHandlers) {
                ReflectModuleDefine moduleDefine = handler.apply(tClass);
                if (moduleDefine != null) {
                    moduleDefineList.add(moduleDefine);
                }
            }
        }
        for (ReflectModuleDefine moduleDefine : moduleDefineList) {
            String modulePackage = moduleDefine.getModuleClass().getPackage().getName();
            for (Class<?> tClass : classes) {
                // The trailing dot keeps a module in a.b.order from claiming classes of
                // a.b.orders, while subpackages at any depth still match.
                if (tClass.getName().startsWith(modulePackage + ".")) {
                    applyHandlers(serviceHandlers, moduleDefine, tClass, moduleDefine.getServiceDefineList());
                    applyHandlers(viewHandlers, moduleDefine, tClass, moduleDefine.getViewDefineList());
                    applyHandlers(jobHandlers, moduleDefine, tClass, moduleDefine.getJobDefineList());
                    // Needs an exact package match: only classes directly in {module}.provider
                    // whose simple name ends in Provider, such as SmsProvider, become providers.
                    if (tClass.getPackage().getName().equals(modulePackage + ".provider") && tClass.getSimpleName().endsWith("Provider")) {
                        providerDefineList.add(new ReflectProviderDefine(moduleDefine, tClass));
                    }
                }
            }
        }
    }

    private static void applyHandlers(List<BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine>> handlers, ReflectModuleDefine moduleDefine, Class<?> tClass, List<ReflectServiceDefine> defineList) {
        for (BiFunction<ReflectModuleDefine, Class<?>, ReflectServiceDefine> handler : handlers) {
            ReflectServiceDefine define = handler.apply(moduleDefine, tClass);
            if (define != null) {
                defineList.add(define);
            }
        }
    }

    /**
     * Makes each module with its no-arg constructor, gives it its define, then calls init.
     */
    public static void constructModuleInstance() {
        for (ReflectModuleDefine moduleDefine : moduleDefineList) {
            try {
                // Needs a declared no-arg constructor; a reflection failure stops the loop, so
                // earlier modules are built and later ones are not.
                BaseModule module = (BaseModule) moduleDefine.getModuleClass().getDeclaredConstructor().newInstance();
                module.setDefine(moduleDefine);
                module.init();
                // Registered only after init returns, so the module cannot be looked up here while
                // its init runs.
                moduleInstances.put(moduleDefine, new ReflectModuleInst(module));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(String.format("模块%s无法创建", moduleDefine.getModuleClass().getName()), ex);
            }
        }
    }

    public static List<ReflectModuleDefine> getModuleDefineList() {
        return moduleDefineList;
    }

    /**
     * A linear search over all defines; the first one whose three names are all equal wins.
     */
    public static ReflectModuleDefine getModuleDefine(String product, String system, String module) {
        for (ReflectModuleDefine moduleDefine : moduleDefineList) {
            if (moduleDefine.product.equals(product) && moduleDefine.system.equals(system) && moduleDefine.module.equals(module)) {
                return moduleDefine;
            }
        }
        return null;
    }

    public static ReflectModuleInst getModuleInstance(ReflectModuleDefine moduleDefine) {
        return moduleInstances.get(moduleDefine);
    }

    public static ReflectModuleInst getModuleInstance(String product, String system, String module, Class baseClass) throws Exception {
        ReflectModuleDefine moduleDefine = getModuleDefine(product, system, module);
        // A define with a different base class and one not yet constructed both count as missing,
        // and both raise the same not-found exception.
        ReflectModuleInst moduleInst = moduleDefine == null || moduleDefine.baseClass != baseClass ? null : getModuleInstance(moduleDefine);
        if (moduleInst == null) {
            throw new Exception(String.format("未发现模块:%s.%s.%s", product, system, module));
        }
        return moduleInst;
    }

    public static List<ReflectProviderDefine> getProviderDefineList() {
        return providerDefineList;
    }

    public static void registerProviderSettings(ReflectProviderDefine providerDefine, ProviderSettings settings) {
        providerDefine.setSettings(settings);
    }
}
