package bradaza.core;

/**
 * A job of a module's job package, run on the cron of the JobConf set for its class.
 */
public abstract class BaseJob {

    public abstract void execute() throws Exception;
}
