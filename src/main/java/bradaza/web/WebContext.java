/*
 * Carries the per-request state that web services use, on top of the shared ServiceContext tools.
 * It holds the servlet request, response and session, the system and module names, the base-URL
 * configs and an Authentication. A context is built first, then given its Authentication, then
 * attached to one HTTP exchange. attachHttpContext and the auth accessors dereference the
 * Authentication, so it must be non-null by then. The request-based helpers also need an attached
 * request.
 */
package bradaza.web;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import bradaza.core.ServiceContext;
import bradaza.core.conf.BaseUrlConf;
import bradaza.core.context.ContextLog;
import bradaza.core.tool.CacheTool;
import bradaza.core.tool.IdGeneratorTool;
import bradaza.core.tool.LockTool;
import bradaza.core.tool.MQTool;
import bradaza.core.tool.StorageTool;
import bradaza.core.util.StringUtils;

public class WebContext extends ServiceContext {
    private HttpServletRequest httpServletRequest;
    private HttpServletResponse httpServletResponse;
    private HttpSession httpSession;
    private BaseUrlConf globalBaseUrlConf;
    private BaseUrlConf moduleBaseUrlConf;
    private String system;
    private String module;
    private Authentication authentication;

    public WebContext(BaseUrlConf globalBaseUrlConf, BaseUrlConf moduleBaseUrlConf, String system, String module, ContextLog log, CacheTool cache, MQTool mq, StorageTool storage, IdGeneratorTool idGenerator, LockTool lock) {
        super(log, cache, mq, storage, idGenerator, lock);
        this.globalBaseUrlConf = globalBaseUrlConf;
        this.moduleBaseUrlConf = moduleBaseUrlConf;
        this.system = system;
        this.module = module;
    }

    /**
     * Copies the request and response into the Authentication as well. It therefore requires
     * setAuthentication to have been called with a non-null value.
     */
    void attachHttpContext(HttpSession session, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        this.httpServletRequest = httpServletRequest;
        this.httpServletResponse = httpServletResponse;
        this.httpSession = session;
        this.authentication.httpServletRequest = httpServletRequest;
        this.authentication.httpServletResponse = httpServletResponse;
    }

    /**
     * Returns null when no session was attached.
     */
    public String getSessionId() {
        if (httpSession != null) {
            return httpSession.getId();
        }
        return null;
    }

    public String getClientAddress() {
        String address = httpServletRequest.getHeader("x-forwarded-for");
        if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
            address = httpServletRequest.getHeader("Proxy-Client-IP");
        }
        if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
            address = httpServletRequest.getHeader("WL-Proxy-Client-IP");
        }
        if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
            address = httpServletRequest.getHeader("HTTP_CLIENT_IP");
        }
        if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
            address = httpServletRequest.getHeader("HTTP_X_FORWARDED_FOR");
        }
        if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
            address = httpServletRequest.getRemoteAddr();
        }
        if ("0:0:0:0:0:0:0:1".equals(address)) {
            address = "127.0.0.1";
        }
        return address;
    }

    public <T> T getAuthData(Class<T> tClass) {
        return getAuthentication().getData(tClass);
    }

    /**
     * Prefers the module's own base URL, then the global one, then the host of the current
     * request. With module URL M and relativeUrl "/a", the result is "M/a". With global URL G,
     * system "s", module "m" and relativeUrl "a", it is "G/s/m/a". Otherwise, for relativeUrl
     * "/a", the request's scheme and authority are kept and the path becomes "/s/m/a".
     */
    public String getAbsoluteUrl(String relativeUrl) {
        if (moduleBaseUrlConf != null) {
            return String.format("%s%s", moduleBaseUrlConf.getUrl(), relativeUrl);
        } else {
            if (globalBaseUrlConf != null) {
                return String.format("%s%s/%s/%s", globalBaseUrlConf.getUrl(), system, module, relativeUrl);
            } else {
                URI uri = URI.create(httpServletRequest.getRequestURL().toString());
                return uri.resolve(String.format("/%s/%s%s", system, module, relativeUrl)).toString();
            }
        }
    }

    public <T> T getClient(Class<T> tClass) {
        return null;
    }

    public Authentication getAuthentication() {
        return this.authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setModuleName(String module) {
        this.module = module;
    }

    /**
     * Needs a non-null Authentication, as getAuthData does.
     */
    public AuthUser getUser() {
        return getAuthentication().getUser();
    }

    public String getBaseUrl() {
        URI uri = URI.create(httpServletRequest.getRequestURL().toString());
        return uri.resolve("/").toString();
    }
}
