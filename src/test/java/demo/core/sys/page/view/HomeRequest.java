/*
 * Carries the name parameter that homeIndex hands back as its model.
 */
package demo.core.sys.page.view;

public class HomeRequest {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
