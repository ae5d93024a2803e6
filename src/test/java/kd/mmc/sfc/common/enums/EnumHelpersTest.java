/*
 * Checks that each code enum's static getName maps a code to its Chinese label, along with the
 * label of OprStatusEnum.CLOSE.
 */
package kd.mmc.sfc.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class EnumHelpersTest {

    @Test
    public void labelsOfCodes() {
        assertEquals("删除", ChangeTypeEnum.getName("C"));
        assertEquals("质量检验", InspectionTypeEnum.getName("1013"));
        assertEquals("不限制", MachiningTypeEnum.getName("1004"));
        assertEquals("完工", OprStatusEnum.getName("F"));
        assertEquals("人工新增", OprsourceTypeEnum.getName("B"));
        assertEquals("结束-开始", ProcessrelationEnum.getName("C"));
        assertEquals("替代序列", ProcessseqTypeEnum.getName("C"));
        assertEquals("关闭", OprStatusEnum.CLOSE.getName());
        // 未知或空编码：七个枚举各给一个空格
        for (String code : new String[] { "Z", null }) {
            // Seven one-space results concatenate to exactly seven spaces; a null from any enum
            // would add the text null and an empty string would shorten it.
            assertEquals("       ", ChangeTypeEnum.getName(code) + InspectionTypeEnum.getName(code) + MachiningTypeEnum.getName(code)
                    + OprStatusEnum.getName(code) + OprsourceTypeEnum.getName(code) + ProcessrelationEnum.getName(code)
                    + ProcessseqTypeEnum.getName(code));
        }
    }
}
