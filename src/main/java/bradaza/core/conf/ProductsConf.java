/*
 * Keeps product names as one comma-joined string: build("a", "b") stores "a,b", and getProducts
 * splits it back into ["a", "b"].
 */
package bradaza.core.conf;

public class ProductsConf extends BaseConf {

    public static String KeyProducts = "bradaza.products";

    public static ProductsConf build(String... products) {
        ProductsConf conf = new ProductsConf();
        conf.set(ProductsConf.KeyProducts, String.join(",", products));
        return conf;
    }

    public String[] getProducts() {
        return getString(ProductsConf.KeyProducts).split(",");
    }
}
