/*
 * Spring REST entry point that maps /api/{product}/{system}/{module}/{verb}/{noun}[/{version}]
 * URLs onto reflected module services. Both mappings go to execute, which parses the version,
 * takes the module instance from ReflectPool and hands off to executeForWeb. That method finds the
 * service by verb and the action by noun and version, checks the HTTP method, builds a WebContext,
 * enforces authentication, and calls the HttpInvoke method that matches the action's annotation.
 * The result becomes the JSON body, and failed ServiceResults and non-ServiceResult values are
 * logged.
 */
package bradaza.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import bradaza.core.Download;
import bradaza.core.Get;
import bradaza.core.HttpInvoke;
import bradaza.core.Bradaza;
import bradaza.core.Post;
import bradaza.core.ServiceResult;
import bradaza.core.SpringBootUtil;
import bradaza.core.Upload;
import bradaza.core.reflect.ReflectActionDefine;
import bradaza.core.reflect.ReflectPool;
import bradaza.core.util.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class ApiController {

    /**
     * Injected Spring context, handed to SpringBootUtil at the start of every request in execute.
     */
    @Autowired
    ApplicationContext applicationContext;

    /**
     * manage api entry point.
     */
    @RequestMapping(value = "/api/{product}/{system}/{module}/{verb}/{noun:[^\\.]+}", produces = "application/json;charset=UTF-8")
    public Object doActionWithDefaultVersion(@PathVariable("product") String product, @PathVariable("system") String system, @PathVariable("module") String module, @PathVariable("verb") String verb, @PathVariable("noun") String noun,
                                             HttpSession session, HttpServletRequest request, HttpServletResponse response)
    {
        // The version segment is absent here, so execute falls back to version 1.
        return execute(product, system, module, verb, noun, null, session, request, response);
    }

    /**
     * manage api entry point.
     *
     * @param versionString service version such as :v1
     */
    @RequestMapping(value = "/api/{product}/{system}/{module}/{verb}/{noun}/{version:[^\\.]+}", produces = "application/json;charset=UTF-8")
    public Object doActionWithVersion(@PathVariable("product") String product, @PathVariable("system") String system, @PathVariable("module") String module, @PathVariable("verb") String verb, @PathVariable("noun") String noun, @PathVariable("version") String versionString,
                                      HttpSession session, HttpServletRequest request, HttpServletResponse response) {
        return execute(product, system, module, verb, noun, versionString, session, request, response);
    }

    private Object execute(String product, String system, String module, String verb, String noun, String versionString, HttpSession httpSession, HttpServletRequest request, HttpServletResponse response) {
        Integer version = 1;
        if (!StringUtils.isNullOrEmpty(versionString)) {
            try {
                // The segment must carry a one-character prefix before the number: "v2" gives 2,
                // while "v" or "vx" throws NumberFormatException and is returned as a failed
                // ServiceResult.
                version = Integer.parseInt(versionString.substring(1));
            } catch (NumberFormatException ex) {
                return new ServiceResult(ex);
            }
        }
        //检查版本
        if (version <= 0) {
            // Reached for values such as "v0" or "v-3"; any non-positive version is rejected with
            // code 1 before any module lookup.
            Bradaza.getLog().debug("版本号{}错误，版本号必须要大于等于1", version);
            return new ServiceResult(1, "版本号必须大于等于1");
        }

        Object result = null;
        try {
            // Publishes the injected context to SpringBootUtil before any module code runs, and
            // repeats this on each call.
            SpringBootUtil.setSpringContext(applicationContext);
            WebModule moduleInst = (WebModule) ReflectPool.getModuleInstance(product, system, module, WebModule.class).getInstance();
            // Only a class whose direct superclass is WebModule passes. A class two levels below
            // WebModule is rejected with a type-mismatch failure.
            if (moduleInst.getClass().getSuperclass() != WebModule.class)
                return new ServiceResult(1, "模块类型不匹配");
            result = executeForWeb(moduleInst, verb, noun, version, httpSession, request, response);
        } catch (Exception ex) {
            // Any exception from the lookup or the invoked action becomes a failed ServiceResult
            // and does not reach Spring.
            return new ServiceResult(ex);
        }

        // This block only logs, and the result is returned unchanged whatever its type. A failed
        // ServiceResult is logged with its exception when it has one, and any other non-null type
        // is logged as nonstandard.
        if (result != null) {
            if (ServiceResult.class.isAssignableFrom(result.getClass())) {
                ServiceResult serviceResult = (ServiceResult) result;
                if (!serviceResult.getSuccess()) {
                    if (serviceResult.getException() != null)
                        Bradaza.getLog().error(serviceResult.getMessage(), serviceResult.getException());
                    else
                        Bradaza.getLog().error(serviceResult.getMessage());
                }
            } else {
                Bradaza.getLog().error("结果类型为:{},不符合标准,请返回以下类型:ServiceResult,SingleResult<T>,ListResult<T>,PageResult<T>", result.getClass().getName());
            }
        }

        return result;
    }

    /**
     * Checks run in a fixed order, and the first failure returns code 1: service by verb, action
     * by noun and version, HTTP method, context, authentication mode, then authenticated or
     * anonymous. The action is invoked only after all of them pass.
     */
    private Object executeForWeb(WebModule moduleInst, String verb, String noun, int version, HttpSession httpSession, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Object serviceInst = moduleInst.getService(verb);
        if (serviceInst == null) {
            return new ServiceResult(1, "service not found");
        }

        // Noun and version together select the action, so v1 and v2 of the same noun can map to
        // different methods.
        ReflectActionDefine actionDefine = moduleInst.getDefine().getServiceDefine(verb).getMethod(noun, version);
        if (actionDefine == null) {
            return new ServiceResult(1, "action not found");
        }

        //判断HttpMethod是否匹配
        HttpMethod httpMethod = getHttpMethod(request);
        // The method comes from getHttpMethod, so a PUT or DELETE request is validated as GET.
        if (!actionDefine.getActionMethod().validate(httpMethod)) {
            return new ServiceResult(1, String.format("HttpMethod不匹配,请求模式为:%s,方法:%s定义类型为:%s", httpMethod, actionDefine.getMethod().getName(), actionDefine.getActionMethod().toString()));
        }

        // The tag joins system name, module name and service class simple name with dots, for
        // example crm.order.OrderService.
        String logTag=String.format("%s.%s.%s", moduleInst.getDefine().getSystemName(), moduleInst.getName(), serviceInst.getClass().getSimpleName());
        WebContext context = (WebContext)moduleInst.createContext(logTag);
        if (context == null) {
            return new ServiceResult(1, "构建上下文失败");
        }
        if (context.getAuthentication() == null) {
            return new ServiceResult(1, "未设置认证模式");
        }
        // The context receives session, request and response before isAuthenticated is consulted.
        context.attachHttpContext(httpSession, request, response);

        // An unauthenticated caller proceeds only when the action allows anonymous access.
        if (!context.getAuthentication().isAuthenticated()) {
            if (!actionDefine.getAllowAnonymous())
                return new ServiceResult(1, "认证失败");
        }

        // The annotation class is compared by identity. An action whose annotation is none of
        // Download, Upload, Post or Get falls through to the final failure.
        if (actionDefine.getActionMethod().getAnnotationClass() == Download.class) {
            return HttpInvoke.invokeDownload(serviceInst, actionDefine, context, request, response);
        } else if (actionDefine.getActionMethod().getAnnotationClass() == Upload.class) {
            return HttpInvoke.invokeUpload(serviceInst, actionDefine, context, request, response);
        } else if (actionDefine.getActionMethod().getAnnotationClass() == Post.class) {
            return HttpInvoke.invokePost(serviceInst, actionDefine, context, request, response);
        } else if (actionDefine.getActionMethod().getAnnotationClass() == Get.class) {
            return HttpInvoke.invokeGet(serviceInst, actionDefine, context, request, response);
        } else {
            return new ServiceResult(1, "invalid http method");
        }
    }

    /**
     * get http method of current request.
     * anything other than POST is treated as GET
     */
    public HttpMethod getHttpMethod(HttpServletRequest request) {
        // The comparison ignores case, so "post" also counts as POST.
        if (request.getMethod().equalsIgnoreCase("POST")) {
            return HttpMethod.POST;
        } else {
            return HttpMethod.GET;
        }
    }
}
