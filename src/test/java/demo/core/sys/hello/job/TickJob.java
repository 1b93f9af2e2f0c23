package demo.core.sys.hello.job;

import java.util.concurrent.atomic.AtomicInteger;

import bradaza.core.BaseJob;
import bradaza.core.Bradaza;

/**
 * Counts its runs, on the cron of the JobConf that DemoApplication sets for this class.
 */
public class TickJob extends BaseJob {

    private static final AtomicInteger ticks = new AtomicInteger();

    public static int getTicks() {
        return ticks.get();
    }

    @Override
    public void execute() {
        Bradaza.getLog().info("TickJob run {}", ticks.incrementAndGet());
    }
}
