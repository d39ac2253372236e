/*
 * MyBatis mapper for dictionary entries, extending the shared BaseMapper. The methods carry no SQL
 * annotations, so their statements come from MyBatis mapping configuration. DictionaryServiceImpl
 * uses the injected instance for most calls, but gets a separate instance from a batch session for
 * imports.
 */
package com.fenrolor.tools.dictionary.sdk.mapper;

import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.tools.dictionary.sdk.entity.Dictionary;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 数据字典 Mapper 接口
 * </p>
 */
public interface DictionaryMapper extends BaseMapper<Dictionary> {

    String getCurrentDb();

    List<Dictionary> queryList(DictionaryVo bean);

    List<Dictionary> queryPage(DictionaryVo bean);

    List<String> getTableListByDbName(@Param("dbName") String dbName);

    List<String> getDbList();

    void insertDictionary(DictionaryVo bean);

    void updateDictionary(DictionaryVo bean);

    void deleteById(DictionaryVo bean);

    List<Dictionary> getByTypeCode(DictionaryVo bean);

    List<Dictionary> getByTypeCodeList(DictionaryVo bean);

    void delOldDic(DictionaryVo bean);

    void updateOldDic(DictionaryVo bean);

    /**
     * The argument is bound by name as "typeCode".
     */
    int countByTypeCode(@Param("typeCode") String typeCode);
}
