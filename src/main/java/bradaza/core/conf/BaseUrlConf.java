/*
 * Holds one base URL string under KeyUrl; getUrl returns null when nothing has set it.
 */
package bradaza.core.conf;

public class BaseUrlConf extends BaseConf {

    public static String KeyUrl = "bradaza.base-url.url";

    public static BaseUrlConf build(String url) {
        BaseUrlConf conf = new BaseUrlConf();
        conf.set(BaseUrlConf.KeyUrl, url);
        return conf;
    }

    public String getUrl() {
        return getString(BaseUrlConf.KeyUrl);
    }
}
