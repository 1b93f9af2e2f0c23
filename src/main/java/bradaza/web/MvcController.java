/*
 * Spring MVC entry point that renders template views for GET requests to
 * /mvc/{product}/{system}/{module}[/{verb}[/{noun}]]. Missing segments default to verb "home" and
 * noun "index", and every route ends in doForMvc. If the module's view for the verb has an action
 * method for verb plus noun, that action runs and may supply model data or a redirect; otherwise
 * the request is served as a plain page. Successful requests render system/module/verb/noun, and
 * refused or failed ones render system/module/error/info with an ExceptionViewModel in the "data"
 * attribute.
 */
package bradaza.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import bradaza.core.BaseModule;
import bradaza.core.ExceptionViewModel;
import bradaza.core.HttpInvoke;
import bradaza.core.Bradaza;
import bradaza.core.ServiceResult;
import bradaza.core.SingleResult;
import bradaza.core.reflect.RedirectResult;
import bradaza.core.reflect.ReflectActionDefine;
import bradaza.core.reflect.ReflectModuleDefine;
import bradaza.core.reflect.ReflectPool;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/")
public class MvcController {

    /**
     * mvc controller action
     */
    @RequestMapping(value = "/mvc/{product}/{system}/{module:[^\\.]+}", method = RequestMethod.GET)
    public Object entryWithoutVerb(@PathVariable("product") String product, @PathVariable("system") String system, @PathVariable("module") String module,
                                   HttpSession session, HttpServletRequest request, HttpServletResponse response,
                                   Model model) {
        // With these defaults, /mvc/p/crm/order renders crm/order/home/index.
        String verb = "home";
        String noun = "index";
        return doForMvc(product, system, module, verb, noun, session, request, response, model);
    }

    /**
     * mvc controller action
     */
    @RequestMapping(value = "/mvc/{product}/{system}/{module}/{verb:[^\\.]+}", method = RequestMethod.GET)
    public Object entryWithoutNoun(@PathVariable("product") String product, @PathVariable("system") String system, @PathVariable("module") String module, @PathVariable("verb") String verb,
                                   HttpSession session, HttpServletRequest request, HttpServletResponse response,
                                   Model model) {
        String noun = "index";
        return doForMvc(product, system, module, verb, noun, session, request, response, model);
    }

    /**
     * mvc controller action
     * mvc controller distinguish between action and pure pages.
     */
    @RequestMapping(value = "/mvc/{product}/{system}/{module}/{verb}/{noun:[^\\.]+}", method = RequestMethod.GET)
    public Object entry(@PathVariable("product") String product, @PathVariable("system") String system, @PathVariable("module") String module, @PathVariable("verb") String verb, @PathVariable("noun") String noun,
                        HttpSession session, HttpServletRequest request, HttpServletResponse response,
                        Model model) {
        return doForMvc(product, system, module, verb, noun, session, request, response, model);
    }

    private Object doForMvc(String product, String system, String module, String verb, String noun, HttpSession httpSession, HttpServletRequest request, HttpServletResponse response, Model model) {
        try {
            BaseModule moduleInst = ReflectPool.getModuleInstance(product, system, module, WebModule.class).getInstance();
            ReflectModuleDefine moduleDefine = ReflectPool.getModuleDefine(product, system, module);
            // Unlike the other failures, this one returns a ServiceResult object instead of a view
            // name.
            if (moduleDefine == null) {
                Bradaza.getLog().error("mvc 未发现模块:{}.{}", system, module);
                return new ServiceResult(1, "未发现模块");
            }

            // A missing view for this verb is not an error; it only makes the request a plain
            // page.
            Object viewInst = moduleInst.getViewNullable(verb);
            ReflectActionDefine actionDefine = null;
            String logTag=null;
            if (viewInst != null) {
                // Action methods are found by verb and noun concatenated, always at version 1:
                // verb "list" with noun "detail" looks up "listdetail".
                actionDefine = moduleDefine.getViewDefine(verb).getMethod(String.format("%s%s", verb, noun), 1);
            }
            // The log tag includes the view class only when an action was found.
            if (actionDefine != null) {
                logTag = String.format("%s.%s.%s", moduleDefine.getSystemName(), moduleInst.getName(), viewInst.getClass().getSimpleName());
            } else {
                logTag = String.format("%s.%s", moduleDefine.getSystemName(), moduleInst.getName());
            }

            WebContext context = (WebContext)moduleInst.createContext(logTag);
            if (context == null) {
                Bradaza.getLog().error("mvc 认证失败读取失败");
                ExceptionViewModel viewModel=new ExceptionViewModel(new Exception("deny"));
                model.addAttribute("data",viewModel);
                // The error view path is built from the system and module segments, for example
                // crm/order/error/info.
                return String.format("%s/%s/error/info", system, module);
            }
            context.attachHttpContext(httpSession, request, response);

            // System and module are set from the raw URL segments.
            context.setSystem(system);
            context.setModuleName(module);

            //预先判断是否为动作方法请求
            if (actionDefine != null) {
                Bradaza.getLog().debug("通过MvcController请求:{}", request.getRequestURL());

                // An action request may pass unauthenticated when the action allows anonymous
                // access.
                if (!context.getAuthentication().isAuthenticated()) {
                    if (!actionDefine.getAllowAnonymous()) {
                        ExceptionViewModel viewModel=new ExceptionViewModel(new Exception("deny"));
                        model.addAttribute("data",viewModel);
                        return String.format("%s/%s/error/info", system, module);
                    }
                }

                ServiceResult result = (ServiceResult) HttpInvoke.invokeForView(viewInst, actionDefine, context, request, response);
                // A failed result is logged, with its exception when it has one, and is rendered
                // as the error view carrying its message.
                if (!result.getSuccess()) {
                    if (result.getException() != null)
                        Bradaza.getLog().error(result.getMessage(), result.getException());
                    else
                        Bradaza.getLog().error("mvc 请求出错:{}", result.getMessage());
                    ExceptionViewModel viewModel=new ExceptionViewModel(new Exception(result.getMessage()));
                    model.addAttribute("data",viewModel);
                    return String.format("%s/%s/error/info", system, module);
                }

                // The class is compared exactly. A subclass of SingleResult or RedirectResult is
                // handled like any other successful result: no data is added and the normal view
                // is returned.
                if (result.getClass() == SingleResult.class) {
                    //赋值model
                    model.addAttribute("data", ((SingleResult) result).getData());
                } else if (result.getClass() == RedirectResult.class) {
                    // Spring's "redirect:" view prefix sends the browser to the URL the action
                    // returned.
                    return String.format("redirect:%s", ((RedirectResult) result).getUrl());
                }
            } else {
                //纯html,无需通过action处理
                if (!context.getAuthentication().isAuthenticated()) {
                    // Plain pages have no anonymous exemption and always require authentication.
                    Bradaza.getLog().error("mvc 请求出错:认证失败");
                    ExceptionViewModel viewModel=new ExceptionViewModel(new Exception("deny"));
                    model.addAttribute("data",viewModel);
                    return String.format("%s/%s/error/info", system, module);
                }
            }

            // For /mvc/p/crm/order/list/detail this yields crm/order/list/detail.
            return String.format("%s/%s/%s/%s", system, module, verb, noun);
        } catch (Exception ex) {
            // Any exception from lookup, context setup or invocation renders the error view with
            // that exception instead of propagating.
            Bradaza.getLog().error("mvc 请求出错", ex);
            ExceptionViewModel viewModel=new ExceptionViewModel(ex);
            model.addAttribute("data",viewModel);
            return String.format("%s/%s/error/info", system, module);
        }
    }
}
