// Stand-in for the platform's push report of one source bill.
package kd.bos.entity.botp.runtime;

public class SourceBillReport {
    private final String billNo;
    private final String failMessage;

    public SourceBillReport(String billNo, String failMessage) {
        this.billNo = billNo;
        this.failMessage = failMessage;
    }

    public String getBillNo() {
        return billNo;
    }

    /** Why the bill was not converted; null when it was. */
    public String getFailMessage() {
        return failMessage;
    }

    public boolean isFullSuccess() {
        return failMessage == null;
    }
}
