package bradaza.core.conf;

public class JobConf extends BaseConf {

    /**
     * A Quartz cron expression, with seconds: "0/5 * * * * ?" runs every five seconds.
     */
    public static String KeyCron = "bradaza.job.cron";

    public static JobConf buildWithCron(String cron) {
        JobConf conf = new JobConf();
        conf.set(JobConf.KeyCron, cron);
        return conf;
    }

    public String getCron() {
        return getString(JobConf.KeyCron);
    }
}
