// Stand-in for the platform's logger.
package kd.bos.logging;

public interface Log {
    void info(String msg);

    void error(String msg);

    void error(String msg, Throwable t);

    void error(Throwable t);
}
