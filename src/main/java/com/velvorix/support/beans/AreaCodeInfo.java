/*
 * Immutable pair of a region name and its dialling code, with a display form of that code.
 */
package com.velvorix.support.beans;

/**
 * 手机号区号，如 臺灣 / 00886
 */
public class AreaCodeInfo {
    private String name;
    private String code;

    public AreaCodeInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * 界面显示用的区号，国际冠码00显示为+，如00886 -> +886
     */
    public String getCodeForUI() {
        // Only a leading "00" is rewritten; a null code, or one without that prefix such as "886",
        // is returned unchanged.
        if (code != null && code.startsWith("00")) {
            return "+" + code.substring(2);
        }
        return code;
    }
}
