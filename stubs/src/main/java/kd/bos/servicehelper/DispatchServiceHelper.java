// Stand-in for the platform's service dispatcher: calls the stand-in class of another module's service.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A service answers from class kd.bos.servicehelper.dispatch.<app>.<service> (BOS services from
 * package dispatch.bos whatever app is named), by a public static method of that name and arity.
 */
public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... paras) {
        return invoke("kd.bos.servicehelper.dispatch." + appId + "." + serviceName, methodName, paras);
    }

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... paras) {
        return invoke("kd.bos.servicehelper.dispatch.bos." + serviceName, methodName, paras);
    }

    private static Object invoke(String className, String methodName, Object[] paras) {
        Object[] args = paras == null ? new Object[0] : paras;
        try {
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                    return method.invoke(null, args);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new IllegalStateException("No service " + className, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
        throw new IllegalStateException("No method " + methodName + " on service " + className);
    }
}
