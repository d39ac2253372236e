package com.fenrolor.tools.dictionary.sdk.vo;

import com.fenrolor.tools.dictionary.sdk.entity.Dictionary;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DictionaryVo extends Dictionary {

    private Integer pageNum;

    private Integer pageSize;

    /**
     * The type codes of getByTypeCodeList.
     */
    private List<String> list;

    /**
     * The rows of an import batch whose older rows updateOldDic marks deleted.
     */
    private List<Dictionary> dicList;
}
