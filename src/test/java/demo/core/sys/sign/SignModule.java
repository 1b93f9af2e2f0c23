package demo.core.sys.sign;

import bradaza.web.WebModule;

/**
 * Runs on its own single-app authentication: requests and responses are signed with the app key.
 */
public class SignModule extends WebModule {
}
