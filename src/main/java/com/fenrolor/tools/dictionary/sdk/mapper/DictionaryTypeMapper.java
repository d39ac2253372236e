/*
 * MyBatis mapper for dictionary types, used by DictionaryServiceImpl for type lookups, paging,
 * inserts, updates and deletes, each taking a DictionaryTypeVo as its parameter.
 */
package com.fenrolor.tools.dictionary.sdk.mapper;

import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.tools.dictionary.sdk.entity.DictionaryType;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryTypeVo;

import java.util.List;

/**
 * <p>
 * 数据字典类别 Mapper 接口
 * </p>
 */
public interface DictionaryTypeMapper extends BaseMapper<DictionaryType> {

    List<DictionaryType> queryList(DictionaryTypeVo dictionaryTypeVo);

    void insertDictionaryType(DictionaryTypeVo dictionaryTypeVo);

    void updateDictionaryType(DictionaryTypeVo dictionaryTypeVo);

    void deleteById(DictionaryTypeVo dictionaryTypeVo);
}
