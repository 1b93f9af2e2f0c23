package bradaza.web;

/**
 * The signed-in user, kept as JSON in the authentication cookie.
 */
public class AuthUser {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
