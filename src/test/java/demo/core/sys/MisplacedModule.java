package demo.core.sys;

import bradaza.web.WebModule;

/**
 * Deliberately outside {product}.core.{system}.{module}: the scan reports it and does not
 * register it.
 */
public class MisplacedModule extends WebModule {
}
