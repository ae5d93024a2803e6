/*
 * Tests that pin down the results of SFCUtils' time and date formatting, empty checks, typed map
 * lookups, operate-option and primary-key helpers. They also cover the id helpers of SfcDyObjUtils
 * and SfcDyObjUtil and QueryOrderUtil.selectProperties. Each test calls the static helpers
 * directly with values built in place or through TestData and asserts concrete results, including
 * null, empty and mistyped inputs. The tests share no state.
 */
package kd.mmc.sfc.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.mmc.sfc.common.TestData;
import kd.mmc.sfc.common.manuftech.utils.SfcDyObjUtil;

public class SFCUtilsHelpersTest {

    @Test
    public void timeFormatAndIntTimeToString() {
        // 90061000 ms is 90061 s, which is 86400 s for one day plus 3661 s, giving 1 hour, 1
        // minute and 1 second; "DHMS" asks for all four units.
        assertEquals("1天1小时1分钟1秒", SFCUtils.timeFormat(90061000L, "DHMS"));
        // With no day unit the day folds into the hours (24 + 1 = 25). The trailing 999 ms are
        // dropped. The padded lower-case pattern is still accepted.
        assertEquals("25小时1分钟1秒", SFCUtils.timeFormat(90061999L, " hms "));
        // Under one second, a seconds-only pattern yields an empty string rather than "0秒".
        assertEquals("", SFCUtils.timeFormat(999L, "S"));
        // An empty pattern yields null, not an empty string.
        assertNull(SFCUtils.timeFormat(1000L, ""));
        // 3725 s is 1 hour (3600), 2 minutes (120) and 5 seconds, each zero-padded to two digits.
        assertEquals("01:02:05", SFCUtils.IntTimeToString(3725));
        // Hours do not wrap at 24: 90000 s gives 25.
        assertEquals("25:00:00", SFCUtils.IntTimeToString(90000));
    }

    @Test
    public void dateStringsBothWays() throws ParseException {
        Date dt = SFCUtils.formatDateTimeStringToDate("2024-03-05 14:07:09");
        assertEquals("2024-03-05 14:07:09", SFCUtils.dateToFormatDateTimeString(dt));
        assertEquals("2024-03-05", SFCUtils.dateToFormatDateString(dt));
        assertEquals("05/03", SFCUtils.dateToFormatString(SFCUtils.formatDateStringToDate("2024-03-05"), "dd/MM"));
        assertEquals("14:07:09", SFCUtils.dateToFormatTimeString(SFCUtils.formatTimeStringToDate("14:07:09")));
        // An empty pattern or a null date gives null instead of throwing.
        assertNull(SFCUtils.formatStringToDate("", "yyyy"));
        assertNull(SFCUtils.dateToFormatString(dt, ""));
        assertNull(SFCUtils.dateToFormatString(null, "yyyy"));
        // Unparseable text is not turned into null; the ParseException reaches the caller.
        assertThrows(ParseException.class, () -> SFCUtils.formatDateStringToDate("abc"));
    }

    @Test
    public void emptyChecksAndMapValues() {
        assertTrue(SFCUtils.isEmptyMap(null) && SFCUtils.isEmptySet(new HashSet<>()) && SFCUtils.isEmptyList(null));
        assertFalse(SFCUtils.isEmptyMap(Collections.singletonMap("a", 1)) || SFCUtils.isEmptySet(Collections.singleton(1))
                || SFCUtils.isEmptyList(Collections.singletonList(1)));

        Map<Object, Object> map = new HashMap<>();
        DynamicObject obj = TestData.newObject("bos_user");
        map.put("5", "text");
        map.put(5L, "long");
        map.put(7L, 3);
        map.put("s", "TRUE");
        map.put("o", obj);
        map.put("set", Collections.singleton(1));
        // 先按字符串键取值
        assertEquals("text", SFCUtils.getMapValue(map, 5L));
        // An empty key yields null even though the map is not empty.
        assertNull(SFCUtils.getMapValue(map, ""));
        assertNull(SFCUtils.getMapValue(null, "5"));
        // The Integer 3 stored under 7L is read back as its text "3" and as the long 3.
        assertEquals("3", SFCUtils.getMapStringValue(map, 7L));
        assertEquals(3L, SFCUtils.getMapLongValue(map, 7L));
        // "TRUE" is not a number, so the long getter falls back to 0 instead of throwing.
        assertEquals(0L, SFCUtils.getMapLongValue(map, "s"));
        assertTrue(SFCUtils.getMapBooleanValue(map, "s"));
        assertSame(obj, SFCUtils.getMapDynamicObjectValue(map, "o"));
        assertEquals(Collections.singleton(1), SFCUtils.getMapSetValue(map, "set"));
        // A value of another type is not converted: a Set is neither a List nor a Map, and a
        // DynamicObject is not a Date, so each lookup gives null.
        assertNull(SFCUtils.getMapListValue(map, "set"));
        assertNull(SFCUtils.getMapMapValue(map, "set"));
        assertNull(SFCUtils.getMapDateValue(map, "o"));
    }

    @Test
    public void operateOptionAndPks() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("forwardTo", "42");
        // Passes only while VAR_FORWARDTO equals "forwardTo"; an unset variable gives null.
        assertEquals("42", SFCUtils.getOperateOptionVariableValue(option, SFCUtils.VAR_FORWARDTO));
        assertNull(SFCUtils.getOperateOptionVariableValue(option, "other"));

        DynamicObject user = TestData.save("bos_user", "name", "u");
        // A Long pk is read by the long getter, while the string getter gives "" for a pk that is
        // not a String.
        assertEquals(((Long) user.getPkValue()).longValue(), SFCUtils.getDynamicObjectLongPK(user));
        assertEquals("", SFCUtils.getDynamicObjectStringPK(user));
        DynamicObject strPk = TestData.newObject("bos_user", "id", "X1");
        // The reverse case: a String pk "X1" is read by the string getter, and the long getter
        // gives 0.
        assertEquals("X1", SFCUtils.getDynamicObjectStringPK(strPk));
        assertEquals(0L, SFCUtils.getDynamicObjectLongPK(strPk));
    }

    @Test
    public void dyObjIdHelpers() {
        // SfcDyObjUtils 与 SfcDyObjUtil 同一逻辑
        DynamicObject user = TestData.newObject("bos_user", "id", 5L);
        for (Object in : new Object[] { user, 5L, 5, null }) {
            // A DynamicObject with id 5L and the Long 5L both resolve to 5L. The Integer 5 is not
            // widened, so it and null give null.
            Long want = in == null || in instanceof Integer ? null : 5L;
            assertEquals(want, SfcDyObjUtils.getDyObjId(in));
            assertEquals(want, SfcDyObjUtil.getDyObjId(in));
        }
        // Both null and 0 count as an empty id.
        assertTrue(SfcDyObjUtils.isEmptyId(null) && SfcDyObjUtils.isEmptyId(0L) && SfcDyObjUtils.isNotEmptyId(3L));
        assertTrue(SfcDyObjUtil.isEmptyId(null) && SfcDyObjUtil.isEmptyId(0L) && SfcDyObjUtil.isNotEmptyId(3L));
    }

    @Test
    public void selectPropertiesByType() {
        List<String> common = Arrays.asList(QueryOrderUtil.selectProperties("sfc_manftech").split(","));
        List<String> mro = Arrays.asList(QueryOrderUtil.selectProperties("sfc_mromanuftech").split(","));
        assertEquals("id", common.get(0));
        assertEquals("actsubentryentity", common.get(common.size() - 1));
        assertTrue(common.containsAll(Arrays.asList("billno", "proentryentity.seq", "oprentryentity.oprstatus")));
        // No empty element also means the joined list has no leading, trailing or doubled comma.
        assertFalse(common.contains("pageseq") || common.contains("groentryentity.gromodifytime") || common.contains(""));
        assertTrue(mro.containsAll(Arrays.asList("pageseq", "workcard", "groentryentity.gromodifytime", "oprentryentity.oprremark")));
        // A null bill type falls back to the same field list as sfc_manftech.
        assertEquals(common, Arrays.asList(QueryOrderUtil.selectProperties(null).split(",")));
    }
}
