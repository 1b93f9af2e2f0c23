/*
 * Empty subclass of BaseConf; all its behavior is inherited unchanged.
 */
package bradaza.web.conf;

import bradaza.core.conf.BaseConf;

public class UploadConf extends BaseConf{

}
