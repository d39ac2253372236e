/*
 * Maps the four cells of an Excel import row by column position, not by header text, and reads
 * every cell as a string.
 */
package com.fenrolor.tools.dictionary.sdk.bean;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * One row of the import sheet, by column.
 */
@Data
public class DictionaryData {

    @ExcelProperty(index = 0)
    private String code;

    @ExcelProperty(index = 1)
    private String codeName;

    /**
     * Read as text, so the import can reject an empty or non-numeric sort cell row by row instead
     * of failing the whole read.
     */
    @ExcelProperty(index = 2)
    private String orderNum;

    @ExcelProperty(index = 3)
    private String remark;
}
