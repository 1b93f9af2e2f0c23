package bradaza.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;

/**
 * The Spring Boot application of the framework. Its log is the one the controllers and the
 * listener write to.
 */
public class Bradaza extends SpringApplication {

    private static final Logger log = LoggerFactory.getLogger(Bradaza.class);

    public Bradaza(Class... primaryClass) {
        super(primaryClass);
    }

    public static Logger getLog() {
        return log;
    }
}
