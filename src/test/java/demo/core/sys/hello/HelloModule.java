package demo.core.sys.hello;

import bradaza.web.WebModule;

/**
 * Runs on the application-wide cookie authentication.
 */
public class HelloModule extends WebModule {
}
