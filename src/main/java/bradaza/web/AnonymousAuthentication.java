/*
 * Authentication mode that lets every request through: it reports itself authenticated, accepts
 * any request object, and passes responses back unchanged. It has no user, data or sign-in state,
 * so sign-in and sign-out do nothing.
 */
package bradaza.web;

public class AnonymousAuthentication extends Authentication{

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    @Override
    public boolean validateRequest(Object requestObject) {
        return true;
    }

    @Override
    public Object resolveResponse(Object responseObject) throws Exception {
        return responseObject;
    }

    @Override
    public AuthUser getUser() {
        return null;
    }

    @Override
    public <T> T getData(Class<T> tClass) {
        return null;
    }

    @Override
    public void signIn(AuthUser user, Object data, int expires) throws Exception {

    }

    @Override
    public void signOut() {

    }
}
