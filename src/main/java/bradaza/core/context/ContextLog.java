package bradaza.core.context;

import org.slf4j.Logger;

/**
 * The log of one action's context, with the tag "system.module.Service".
 */
public class ContextLog {

    private Logger log;
    private String tag;

    public ContextLog(Logger log, String tag) {
        this.log = log;
        this.tag = tag;
    }
}
