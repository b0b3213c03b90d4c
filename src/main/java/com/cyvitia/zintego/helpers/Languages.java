/*
 * Pairs each supported language with a display string resource and a short code, and resolves a
 * constant from either its enum name or that code, falling back to ENG.
 */
package com.cyvitia.zintego.helpers;

import java.util.ArrayList;

import unnamed.StringResourceIds;

public enum Languages {
    ENG(StringResourceIds.region_lang_en, "en"),
    RU(StringResourceIds.region_lang_ru, "ru");

    private final int resId;
    private final String code;

    Languages(int resId, String code) {
        this.resId = resId;
        this.code = code;
    }

    /**
     * Builds a new list on every call, in declaration order; fromCode scans it.
     */
    public static ArrayList getAll() {
        ArrayList list = new ArrayList();
        list.add(ENG);
        list.add(RU);
        return list;
    }

    public static Languages fromName(String text) {
        if (text == null) return ENG;
        if (text.equals(ENG.toString())) return ENG;
        if (text.equals(RU.toString())) return RU;
        return ENG;
    }

    /**
     * Matching is exact and case-sensitive; a null or unknown code never matches and yields ENG.
     */
    public static Languages fromCode(String code) {
        ArrayList all = getAll();
        for (int i = 0; i < all.size(); i++) {
            if (((Languages)all.get(i)).getCode().equals(code)) {
                return (Languages)all.get(i);
            }
        }
        return ENG;
    }

    public String getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }
}
