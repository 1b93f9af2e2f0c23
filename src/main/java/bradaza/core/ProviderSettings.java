package bradaza.core;

import bradaza.core.conf.BaseConf;

/**
 * The settings of one provider.
 */
public class ProviderSettings extends BaseConf {

}
