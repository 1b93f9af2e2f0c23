/*
 * Sets up the framework once Spring Boot reports the application started. It stores the Spring
 * context, builds every module instance, and schedules jobs if a JobConf is configured. It then
 * loads provider settings from storage. Job scheduling depends on the module instances built
 * first, because a job is added only when its module has an instance.
 */
package bradaza.web;

import bradaza.core.BaseJob;
import bradaza.core.ConfigManager;
import bradaza.core.Bradaza;
import bradaza.core.ProviderSettings;
import bradaza.core.ProviderSettingsStorage;
import bradaza.core.SpringBootUtil;
import bradaza.core.StartupContext;
import bradaza.core.conf.JobConf;
import bradaza.core.job.QuartzManager;
import bradaza.core.reflect.ReflectModuleDefine;
import bradaza.core.reflect.ReflectModuleInst;
import bradaza.core.reflect.ReflectPool;
import bradaza.core.reflect.ReflectProviderDefine;
import bradaza.core.reflect.ReflectServiceDefine;

import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;

public class WebApplicationListener implements ApplicationListener<ApplicationStartedEvent>, Ordered {
    @Override
    public void onApplicationEvent(ApplicationStartedEvent e) {
        // 保存上下文
        SpringBootUtil.setSpringContext(e.getApplicationContext());
        // 生成所有模块实例
        ReflectPool.constructModuleInstance();
        // 启动Job
        if (ConfigManager.hasConf(JobConf.class)) {
            // The scheduler is started before any job is added. Without a JobConf no job is
            // created at all, even if job classes were scanned.
            QuartzManager.start();
            // 开始添加Job
            for (ReflectModuleDefine moduleDefine : ReflectPool.getModuleDefineList()) {
                for (ReflectServiceDefine jobDefine : moduleDefine.getJobDefineList()) {
                    // The JobConf is looked up for the job class itself. A null result leaves that
                    // job unscheduled.
                    JobConf conf = ConfigManager.getConfig(jobDefine.getServiceClass(), JobConf.class);
                    if (conf != null) {
                        try {
                            // The instance comes from constructModuleInstance above. A job whose
                            // module got no instance is skipped.
                            ReflectModuleInst moduleInst = ReflectPool.getModuleInstance(jobDefine.getModuleDefine());
                            if (moduleInst != null) {
                                // The job class needs an accessible no-argument constructor. Any
                                // failure here or in addJob is printed, and the loop carries on
                                // with the remaining jobs.
                                BaseJob job = (BaseJob) jobDefine.getServiceClass().newInstance();
                                QuartzManager.addJob(job, conf, jobDefine);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        // 生成ProviderSettings对象
        registerProviderSettingsFromStorage();
    }

    @Override
    public int getOrder() {
        // This listener's position among the ordered ApplicationStartedEvent listeners.
        return 1;
    }

    /**
     * Builds a StartupContext that carries only the framework log and asks its settings storage
     * for each provider define. Providers get registered settings only when both the storage and
     * the loaded settings are non-null.
     */
    private void registerProviderSettingsFromStorage() {
        // 构造Context
        StartupContext context = new StartupContext(Bradaza.getLog(), null, null, null);
        // 开始加载
        for (ReflectProviderDefine providerDefine : ReflectPool.getProviderDefineList()) {
            ProviderSettingsStorage providerSettingsStorage = context.getProviderSettingsStorage();
            if (providerSettingsStorage != null) {
                ProviderSettings settings = providerSettingsStorage.loadSettings(context, providerDefine);
                if (settings != null) {
                    ReflectPool.registerProviderSettings(providerDefine, settings);
                }
            }
        }
    }
}
