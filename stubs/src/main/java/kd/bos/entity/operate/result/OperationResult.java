// Stand-in for the platform's operation result: the pks that passed and why the others failed.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** True when no bill failed. */
    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    /** One text a failed bill. */
    public List<String> getAllErrorOrValidateInfo() {
        return errors;
    }

    public void addSuccessPkId(Object pk) {
        successPkIds.add(pk);
    }

    public void addError(String message) {
        errors.add(message);
    }
}
