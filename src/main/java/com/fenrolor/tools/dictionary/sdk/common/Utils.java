package com.fenrolor.tools.dictionary.sdk.common;

import com.github.pagehelper.PageHelper;

import java.util.UUID;

public class Utils {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Starts the pagination of the next query: page 1 and size 10 when not given.
     */
    public static void checkPage(Integer pageNum, Integer pageSize) {
        PageHelper.startPage(pageNum == null ? 1 : pageNum, pageSize == null ? 10 : pageSize);
    }
}
