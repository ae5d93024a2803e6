// Stand-in for the platform's log factory, handing on to commons-logging.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(clazz);
        return log::info;
    }
}
