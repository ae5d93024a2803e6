// Stand-in for the mpdm module's industry service: walks mpdm_professiona records up their parent field.
package kd.bos.servicehelper.dispatch.mpdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class IndustryDataService {

    /** The id of the top industry above the given one (itself when it has no parent); null when unknown. */
    public static Object getIndustryLOneParent(Object industryId) {
        DynamicObject industry = BusinessDataServiceHelper.loadSingleFromCache(industryId, "mpdm_professiona");
        if (industry == null) {
            return null;
        }
        while (industry.getDynamicObject("parent") != null) {
            DynamicObject parent = BusinessDataServiceHelper.loadSingleFromCache(
                    industry.getDynamicObject("parent").getPkValue(), "mpdm_professiona");
            if (parent == null) {
                break;
            }
            industry = parent;
        }
        return industry.getPkValue();
    }
}
