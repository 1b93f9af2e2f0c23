/*
 * Cookie-based authentication that keeps the signed-in user and optional extra data as two
 * encrypted JSON cookies. signIn serialises each value to JSON, encrypts it with 3DES under
 * encryptKey and writes it with path "/". getUser decrypts the cookies from the request and caches
 * the user. signOut overwrites both cookies with zero-age ones.
 */
package bradaza.web;

import javax.servlet.http.Cookie;

import bradaza.core.util.EncryptUtils;
import bradaza.core.util.JsonUtils;
import bradaza.core.util.StringUtils;

class CookieAuthentication extends Authentication {

    private String name;
    private String encryptKey;
    private AuthUser user;
    private String authCookieName;
    private String authDataCookieName;
    /**
     * Decrypted data cookie, filled only as a side effect of getUser scanning the request cookies.
     */
    private String authDataCookieValue;

    CookieAuthentication(String name, String encryptKey) {
        this.name = name;
        this.encryptKey = encryptKey;

        // The configured name is appended to two fixed prefixes, so each name gets its own pair of
        // cookies and instances with different names do not collide.
        this.authCookieName = String.format("sunboxsoft_auth_%s", this.name);
        this.authDataCookieName = String.format("sunboxsoft_auth_data_%s", this.name);
    }

    @Override
    public boolean isAuthenticated() {
        if (getUser() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean validateRequest(Object requestObject) {
        return true;
    }

    @Override
    public Object resolveResponse(Object responseObject) {
        return responseObject;
    }

    @Override
    public AuthUser getUser() {
        // The user is cached after the first successful decode. When the auth cookie is missing or
        // empty, user stays null and the next call rescans the cookies.
        if (user == null) {
            Cookie[] cookies = getRequest().getCookies();
            if (cookies != null) {
                String cookieAuthValue = null;

                try {

                    // If the same cookie name appears twice, the later one wins.
                    for (int index = 0; index < cookies.length; index++) {
                        if (cookies[index].getName().equals(authCookieName)) {
                            cookieAuthValue = EncryptUtils.decrypt3Des(cookies[index].getValue(), this.encryptKey);
                        } else if (cookies[index].getName().equals(authDataCookieName)) {
                            authDataCookieValue = EncryptUtils.decrypt3Des(cookies[index].getValue(), this.encryptKey);
                        }
                    }

                    if (StringUtils.isNullOrEmpty(cookieAuthValue)) {
                        return null;
                    }

                    //转换为model
                    user = JsonUtils.fromJson(cookieAuthValue, AuthUser.class);

                } catch (Exception e) {
                    // Any decryption or JSON failure is treated as not signed in.
                    user = null;
                }
            }
        }

        return user;
    }

    @Override
    public <T>T getData(Class<T> tClass) {
        // Depends on getUser having run first, because that is where the data cookie is decrypted.
        if (!StringUtils.isNullOrEmpty(authDataCookieValue)) {
            return JsonUtils.fromJson(authDataCookieValue, tClass);
        }
        return null;
    }

    @Override
    public void signIn(AuthUser user, Object data, int expiry) throws Exception {
        // Does not update the cached user, so getUser in the same request still reflects the
        // incoming cookies.
        String userJson = JsonUtils.toJson(user);
        String userEncryptValue = EncryptUtils.encrypt3Des(userJson, this.encryptKey);
        Cookie cookieAuth = new Cookie(authCookieName, userEncryptValue);
        cookieAuth.setPath("/");
        // Servlet max age is in seconds: a negative expiry makes a browser-session cookie, and
        // zero deletes it.
        cookieAuth.setMaxAge(expiry);
        getResponse().addCookie(cookieAuth);

        //put other data into cookie
        if (data != null) {
            // The data cookie is written only when data is supplied.
            String dataJson = JsonUtils.toJson(data);
            String cookieAuthDataEncryptValue = EncryptUtils.encrypt3Des(dataJson, this.encryptKey);
            Cookie cookieAuthData = new Cookie(authDataCookieName, cookieAuthDataEncryptValue);
            cookieAuthData.setPath("/");
            cookieAuthData.setMaxAge(expiry);
            getResponse().addCookie(cookieAuthData);
        }
    }

    @Override
    public void signOut() {
        Cookie cookieAuth = new Cookie(authCookieName, null);
        cookieAuth.setPath("/");
        // A max age of 0 with the same name and path tells the browser to delete the cookie.
        cookieAuth.setMaxAge(0);
        getResponse().addCookie(cookieAuth);

        Cookie cookieAuthData = new Cookie(authDataCookieName, null);
        cookieAuthData.setPath("/");
        cookieAuthData.setMaxAge(0);
        getResponse().addCookie(cookieAuthData);
    }
}
