// Stand-in for the platform's bill operation status.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT
}
