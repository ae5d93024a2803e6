// Stand-in for the platform's log factory, handing on to commons-logging.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(clazz);
        return new Log() {
            @Override
            public void info(String msg) {
                log.info(msg);
            }

            @Override
            public void error(String msg) {
                log.error(msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                log.error(msg, t);
            }

            @Override
            public void error(Throwable t) {
                log.error(t.getMessage(), t);
            }
        };
    }
}
