/*
 * Abstract authentication mode that holds the servlet request and response its subclasses read
 * from. Subclasses decide whether a request is authenticated, validate incoming request objects,
 * post-process outgoing responses, expose the signed-in user and extra data, and sign in or out.
 * createWithConf builds the concrete mode from an AuthenticationConf.
 */
package bradaza.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Authentication Mode
 */
public abstract class Authentication {

    /**
     * Nothing in this class assigns these fields, so getRequest and getResponse return whatever a
     * caller has set, or null.
     */
    protected HttpServletRequest httpServletRequest;

    protected HttpServletResponse httpServletResponse;

    protected HttpServletRequest getRequest() {
        return httpServletRequest;
    }

    protected HttpServletResponse getResponse() {
        return httpServletResponse;
    }

    /**
     * Return if has been authenticated
     */
    public abstract boolean isAuthenticated();

    /**
     * Validate Request
     */
    public abstract boolean validateRequest(Object requestObject);

    /**
     * Response Authenticated Data
     */
    public abstract Object resolveResponse(Object responseObject) throws Exception;

    /**
     * get current Authentication user
     */
    public abstract AuthUser getUser();

    /**
     * get user define data
     */
    public abstract <T> T getData(Class<T> tClass);

    public abstract void signIn(AuthUser user, Object data, int expires) throws Exception;

    public abstract void signOut();

    /**
     * Picks the mode from the configured type. An unknown or missing type code makes getType yield
     * null, and then this method returns null.
     */
    public static Authentication createWithConf(AuthenticationConf conf) {
        if (conf.getType() == AuthenticationConf.Type.Cookie) {
            return new CookieAuthentication(conf.getString(AuthenticationConf.KeyCookieName), conf.getString(AuthenticationConf.KeyCookieKey));
        } else if (conf.getType() == AuthenticationConf.Type.SingleApp) {
            return new SingleAppAuthentication(conf.getString(AuthenticationConf.KeyAppId), conf.getString(AuthenticationConf.KeyAppKey));
        } else if (conf.getType() == AuthenticationConf.Type.Anonymous) {
            return new AnonymousAuthentication();
        }
        return null;
    }
}
