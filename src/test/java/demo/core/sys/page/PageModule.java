package demo.core.sys.page;

import bradaza.web.WebModule;

/**
 * Runs on its own anonymous authentication: its actions and pages need no sign-in.
 */
public class PageModule extends WebModule {
}
