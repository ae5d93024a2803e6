// Stand-in for the platform's app parameter key: app id, org and account book.
package kd.bos.entity.param;

public class AppParam {
    private final String appId;
    private final Long orgId;
    private final Long actBookId;

    public AppParam(String appId, Long orgId, Long actBookId) {
        this.appId = appId;
        this.orgId = orgId;
        this.actBookId = actBookId;
    }

    public String getAppId() {
        return appId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getActBookId() {
        return actBookId;
    }
}
