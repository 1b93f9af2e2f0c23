/*
 * Resolves the arguments of an action method from an HTTP request and calls the method
 * reflectively, with one entry point per kind of action. Get, Post and Upload pass the raw result
 * through the context's Authentication.resolveResponse. Download streams a File result, and the
 * view entry returns the raw result. All of them share invoke, which can stop early with a failed
 * ServiceResult when validation rejects a request object, and which unwraps exceptions thrown
 * inside the action.
 */
package bradaza.core;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bradaza.core.reflect.ReflectActionDefine;
import bradaza.core.util.JsonUtils;
import bradaza.web.WebContext;

import org.springframework.beans.BeanUtils;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Calls an action with its arguments resolved from the request. A ServiceContext parameter gets
 * the context, a MultipartFile parameter the uploaded part of its name, and any other parameter
 * is the request object: read from the JSON body for POST, bound from the request parameters
 * otherwise.
 */
public class HttpInvoke {

    public static Object invokeGet(Object serviceInst, ReflectActionDefine actionDefine, WebContext context, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // resolveResponse receives whatever invoke returns, including the ServiceResult built when
        // validation fails.
        return context.getAuthentication().resolveResponse(invoke(serviceInst, actionDefine, context, request, false));
    }

    public static Object invokePost(Object serviceInst, ReflectActionDefine actionDefine, WebContext context, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // true makes every request-object parameter parse from the JSON body.
        return context.getAuthentication().resolveResponse(invoke(serviceInst, actionDefine, context, request, true));
    }

    /**
     * As GET: the request object binds from the form fields.
     */
    public static Object invokeUpload(Object serviceInst, ReflectActionDefine actionDefine, WebContext context, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return invokeGet(serviceInst, actionDefine, context, request, response);
    }

    /**
     * A File result is written to the response as an attachment and null is returned; any other
     * result is returned as it is.
     */
    public static Object invokeDownload(Object serviceInst, ReflectActionDefine actionDefine, WebContext context, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Not passed through resolveResponse, so a File result reaches the branch below exactly as
        // the action returned it.
        Object result = invoke(serviceInst, actionDefine, context, request, false);
        if (result instanceof File) {
            File file = (File) result;
            response.setContentType(MediaType.APPLICATION_OCTET_STREAM_VALUE);
            // The attachment filename is the file's last path component, without its directories.
            response.setHeader(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment().filename(file.getName()).build().toString());
            // Copies the whole file into the response stream; null is returned because the body is
            // already written.
            Files.copy(file.toPath(), response.getOutputStream());
            return null;
        }
        return result;
    }

    public static Object invokeForView(Object serviceInst, ReflectActionDefine actionDefine, WebContext context, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return invoke(serviceInst, actionDefine, context, request, false);
    }

    private static Object invoke(Object serviceInst, ReflectActionDefine actionDefine, WebContext context, HttpServletRequest request, boolean jsonBody) throws Exception {
        Method method = actionDefine.getMethod();
        Parameter[] parameters = method.getParameters();
        Object[] args = new Object[parameters.length];
        // Each parameter is resolved by its declared type, checked in this order: ServiceContext
        // or a subtype, then MultipartFile, then anything else as a request object.
        for (int index = 0; index < parameters.length; index++) {
            Class<?> type = parameters[index].getType();
            if (ServiceContext.class.isAssignableFrom(type)) {
                args[index] = context;
            } else if (MultipartFile.class.isAssignableFrom(type)) {
                if (request instanceof MultipartHttpServletRequest) {
                    // Looks the part up by the parameter's name. That matches only when the class
                    // was compiled with parameter names kept; otherwise the names are arg0, arg1
                    // and so on. When the request is not multipart the argument stays null.
                    args[index] = ((MultipartHttpServletRequest) request).getFile(parameters[index].getName());
                }
            } else {
                if (jsonBody) {
                    // The whole body is read as UTF-8 text and mapped onto the parameter's type.
                    args[index] = JsonUtils.fromJson(StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8), type);
                } else {
                    // Needs a no-arg constructor; the binder then sets properties whose names
                    // match request parameters, so ?sign=abc sets sign on a SignRequest subclass.
                    args[index] = BeanUtils.instantiateClass(type);
                    new ServletRequestDataBinder(args[index]).bind(request);
                }
                // Checked for each request object right after it is built; a rejection returns a
                // failed result with code 1, and the action is never called.
                if (actionDefine.getActionMethod().getValidation() && !context.getAuthentication().validateRequest(args[index])) {
                    return new ServiceResult(1, "请求验证失败");
                }
            }
        }
        // method.invoke wraps anything the action throws, so an Exception cause is rethrown to
        // show the action's own exception, while an Error cause stays wrapped.
        try {
            return method.invoke(serviceInst, args);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof Exception) {
                throw (Exception) ex.getCause();
            }
            throw ex;
        }
    }
}
