/*
 * Runs BaseJob instances on cron schedules through one shared Quartz scheduler. start must be
 * called before addJob, which otherwise fails on a null scheduler. Each added job is wrapped in a
 * QuartzJob, which takes the BaseJob back out of its data map every time the job fires.
 */
package bradaza.core.job;

import bradaza.core.BaseJob;
import bradaza.core.conf.JobConf;
import bradaza.core.reflect.ReflectServiceDefine;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * One in-memory Quartz scheduler that runs each added job on its conf's cron.
 */
public class QuartzManager {

    private static Scheduler scheduler;

    public static void start() {
        try {
            // Repeated calls keep the first scheduler, so start can be called more than once.
            if (scheduler == null) {
                scheduler = StdSchedulerFactory.getDefaultScheduler();
                scheduler.start();
            }
        } catch (SchedulerException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void addJob(BaseJob job, JobConf conf, ReflectServiceDefine jobDefine) throws SchedulerException {
        JobDataMap data = new JobDataMap();
        data.put("job", job);
        // The job and its trigger share the job class's full name, so adding the same class twice
        // makes Quartz reject the duplicate identity.
        String name = jobDefine.getServiceClass().getName();
        scheduler.scheduleJob(JobBuilder.newJob(QuartzJob.class).withIdentity(name).usingJobData(data).build(),
                TriggerBuilder.newTrigger().withIdentity(name).withSchedule(CronScheduleBuilder.cronSchedule(conf.getCron())).build());
    }

    /**
     * The Quartz job that runs the BaseJob it was added with.
     */
    public static class QuartzJob implements Job {

        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {
            try {
                ((BaseJob) context.getMergedJobDataMap().get("job")).execute();
            } catch (Exception ex) {
                // Any exception from the job reaches Quartz wrapped as a JobExecutionException.
                throw new JobExecutionException(ex);
            }
        }
    }
}
