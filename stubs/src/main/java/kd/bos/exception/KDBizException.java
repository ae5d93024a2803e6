// Stand-in for the platform's business exception.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(ErrorCode errorCode, Object... args) {
        super(errorCode.getMessage() == null ? null : String.format(errorCode.getMessage(), args));
    }
}
