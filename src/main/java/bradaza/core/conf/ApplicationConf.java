/*
 * Stores an application's name and port as string values of a BaseConf; build writes both, and
 * getPort parses the stored text, so a conf without a port throws NumberFormatException.
 */
package bradaza.core.conf;

public class ApplicationConf extends BaseConf {

    public static String KeyName = "bradaza.application.name";
    public static String KeyPort = "bradaza.application.port";

    public static ApplicationConf build(String name, int port) {
        ApplicationConf conf = new ApplicationConf();
        conf.set(ApplicationConf.KeyName, name);
        conf.set(ApplicationConf.KeyPort, String.valueOf(port));
        return conf;
    }

    public String getName() {
        return getString(ApplicationConf.KeyName);
    }

    public int getPort() {
        return Integer.parseInt(getString(ApplicationConf.KeyPort));
    }
}
