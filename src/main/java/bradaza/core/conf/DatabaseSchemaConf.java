/*
 * Stores the schema strategy by its enum name and reads it back with valueOf, so a value set by
 * hand must match None or Update exactly, case included.
 */
package bradaza.core.conf;

public class DatabaseSchemaConf extends BaseConf {

    public static String KeyStrategy = "bradaza.database-schema.strategy";

    public static DatabaseSchemaConf build(Strategy strategy) {
        DatabaseSchemaConf conf = new DatabaseSchemaConf();
        conf.set(DatabaseSchemaConf.KeyStrategy, strategy.name());
        return conf;
    }

    public Strategy getStrategy() {
        return Strategy.valueOf(getString(DatabaseSchemaConf.KeyStrategy));
    }

    public static enum Strategy {
        None,
        Update
    }
}
