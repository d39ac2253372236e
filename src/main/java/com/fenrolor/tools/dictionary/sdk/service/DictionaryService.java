/*
 * Service contract for dictionary types and entries: single lookups, paged queries returned as
 * PageInfo, add, edit and delete, and spreadsheet import. DicDataListener holds this interface and
 * calls dealExcel for each batch of rows. loadExcel is the entry point that starts that import.
 */
package com.fenrolor.tools.dictionary.sdk.service;

import com.fenrolor.tools.dictionary.sdk.bean.DictionaryData;
import com.fenrolor.tools.dictionary.sdk.entity.Dictionary;
import com.fenrolor.tools.dictionary.sdk.entity.DictionaryType;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryTypeVo;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryVo;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface DictionaryService {


    List<String> getDbList();

    Map<String, Object> getDbData();

    DictionaryType getDictionaryType(DictionaryTypeVo dictionaryTypeVo);

    PageInfo getDictionaryTypePage(DictionaryTypeVo dictionaryTypeVo);

    DictionaryType addDictionaryType(DictionaryTypeVo dictionaryTypeVo);

    void editDictionaryType(DictionaryTypeVo dictionaryTypeVo);

    void delDictionaryType(DictionaryTypeVo dictionaryTypeVo);

    PageInfo getDictionaryPage(DictionaryVo dictionaryVo);

    Dictionary getDictionary(DictionaryVo dictionaryVo);

    Dictionary addDictionary(DictionaryVo dictionaryVo);

    void editDictionary(DictionaryVo dictionaryVo);

    void delDictionary(DictionaryVo dictionaryVo);

    List<Dictionary> getByTypeCode(DictionaryVo dictionaryVo);

    List<Dictionary> getByTypeCodeList(DictionaryVo dictionaryVo);

    /**
     * Receives one batch of validated rows from DicDataListener, at most 100 at a time, with
     * typeCode taken from the listener's shared map.
     */
    void dealExcel(List<DictionaryData> list, String typeCode, String userId, String userName);

    /**
     * Returns the map shared with the listener, so the result carries the row counts and the
     * rejection messages.
     */
    Map<String, Object> loadExcel(MultipartFile file, String typeCode, String userId, String userName, String projectId);

    String getCurrentDb();

    PageInfo getDicPage(DictionaryVo dictionaryVo);

    int countByTypeCode(String typeCode);

    PageInfo getDicProjectPage(DictionaryVo dictionaryVo);
}
