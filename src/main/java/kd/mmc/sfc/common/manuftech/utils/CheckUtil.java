/*
 * Checks operation-plan bills before an operation runs. getExistsIDSet gathers the primary keys of
 * the given entities and asks the database which of them are still stored.
 * getDynamicObjectTypeName supplies the entity name for that query. isDataChange turns a failed
 * existence check into a localized error entry, and getManftechEntryID parses a JSON array of
 * entry IDs.
 */
package kd.mmc.sfc.common.manuftech.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @desc:工序计划校验
 */
public class CheckUtil{
    /**
     * 获取数据库中已经存在的单据ID
     */
    public static Set<Object> getExistsIDSet(ExtendedDataEntity[] dataEntities){
        Set<Object> billPKList = new HashSet<>(16);
        String entityName = null;
        for(int i = 0; i < dataEntities.length; i++){
            DynamicObject obj = dataEntities[i].getDataEntity();
            Object billPK = obj.getPkValue();
            billPKList.add(billPK);
            // The name is overwritten on each pass, so the query runs against the last entity's
            // type; types other than the three listed give null.
            entityName = getDynamicObjectTypeName(obj); //获取实体名称
        }
        Set<Object> existIDSet = new HashSet<>(16);
        QFilter qfilter = new QFilter("id", "in", billPKList);
        //查询数据集
        try(DataSet dataSet =
                QueryServiceHelper.queryDataSet("mmc-sfcmanuftechvalidator-getcheckidset", entityName, "id",
                        new QFilter[]{qfilter}, "")){
            while(dataSet.hasNext()){
                Row row = dataSet.next();
                // IDs go into a set as Long values, so keys shared by several input entities
                // appear once and only keys still stored are returned.
                existIDSet.add(row.getLong("id"));
            }
        }
        return existIDSet;
    }
    /**
     * 获取单据实体名称
     */
    public static String getDynamicObjectTypeName(DynamicObject obj){
        String billName = null;
        // Only sfc_manftech, opm_outmanuftech and sfc_mromanuftech return their own name; any
        // other type falls through the switch and null is returned.
        switch(obj.getDataEntityType().getName()){
            case "sfc_manftech":
            case "opm_outmanuftech":
                billName = obj.getDataEntityType().getName();
                break;
            case "sfc_mromanuftech":
                billName = obj.getDataEntityType().getName();
                break;
        }
        return billName;
    }
    /**
     * 判断提交前数据是否发生改变
     */
    public static boolean isDataChange(List<String> errors, boolean isExists){
        // 判断提交前数据是否发生改变
        if(!isExists){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ResManager.loadKDString("选中数据发生改变,请刷新后再操作。", "CheckUtil_0", "mmc-sfc-common",
                    new Object[0])).append("\n");
            errors.add(stringBuilder.toString());
            return false;
        }
        return true;
    }
    /**
     * @方法描述 解析JSON字符串获取分录ID列表
     */
    public static List<Object> getManftechEntryID(String json){
        // Null or empty input returns null rather than an empty list, so callers must null-check;
        // "[101,102]" yields a two-element list.
        if(json == null || "".equals(json)){
            return null;
        }
        return JSON.parseArray(json, Object.class);
    }
}
