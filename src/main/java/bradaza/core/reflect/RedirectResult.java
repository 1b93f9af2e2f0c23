package bradaza.core.reflect;

import bradaza.core.ServiceResult;

/**
 * A successful view result that redirects the browser to its URL.
 */
public class RedirectResult extends ServiceResult {

    private String url;

    public RedirectResult(String url) {
        super(0, null);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
