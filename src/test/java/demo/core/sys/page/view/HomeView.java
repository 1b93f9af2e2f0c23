/*
 * Serves the home view actions: homeIndex returns the bound request as its model, homeRedirect
 * sends the browser back to index with name set to again, and homeFail always throws.
 */
package demo.core.sys.page.view;

import bradaza.core.Get;
import bradaza.core.ServiceResult;
import bradaza.core.SingleResult;
import bradaza.core.reflect.RedirectResult;

/**
 * The view actions of /mvc/demo/sys/page/home/{noun}, rendered from templates/sys/page/home/.
 */
public class HomeView {

    @Get
    public SingleResult<HomeRequest> homeIndex(HomeRequest request) {
        return new SingleResult<>(request);
    }

    @Get
    public RedirectResult homeRedirect() {
        return new RedirectResult("/mvc/demo/sys/page/home/index?name=again");
    }

    @Get
    public ServiceResult homeFail() {
        throw new IllegalStateException("The home page failed on purpose");
    }
}
