/*
 * A conf with no own keys: getString on an unset key returns null.
 */
package bradaza.core.conf;

public class StorageConf extends BaseConf {

}
