/*
 * Implements dictionary and dictionary-type management on top of two MyBatis mappers: paged
 * queries through PageHelper, add and edit with uniqueness checks against stored rows, deletes,
 * and spreadsheet import. Import starts in loadExcel, which builds a shared map and runs EasyExcel
 * with a DicDataListener. The listener calls back dealExcel for each batch. dealExcel marks stored
 * rows through updateOldDic, collapses duplicates within the batch, and inserts the rest through
 * insertDictionaryList in a batch-executor session. All of this runs inside loadExcel's
 * transaction.
 */
package com.fenrolor.tools.dictionary.sdk.service.impl;

import com.fenrolor.common.util.StringUtil;
import com.fenrolor.tools.dictionary.sdk.bean.DictionaryData;
import com.fenrolor.tools.dictionary.sdk.common.Utils;
import com.fenrolor.tools.dictionary.sdk.entity.Dictionary;
import com.fenrolor.tools.dictionary.sdk.entity.DictionaryType;
import com.fenrolor.tools.dictionary.sdk.listener.DicDataListener;
import com.fenrolor.tools.dictionary.sdk.mapper.DictionaryMapper;
import com.fenrolor.tools.dictionary.sdk.mapper.DictionaryTypeMapper;
import com.fenrolor.tools.dictionary.sdk.service.DictionaryService;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryTypeVo;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryVo;
import com.alibaba.excel.EasyExcel;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class DictionaryServiceImpl implements DictionaryService {
    @Resource
    private DictionaryMapper dictionaryMapper;
    @Resource
    private DictionaryTypeMapper dictionaryTypeMapper;
    @Resource
    private SqlSessionTemplate sqlSessionTemplate;

    private String DICTABLENAME = "tool_dictionary";
    private String DICTYPETABLE = "tool_dictionary_type";
    private String JSONTABLE = "tool_parameter_json";

    @Override
    public List<String> getDbList() {
        return dictionaryMapper.getDbList();
    }

    @Override
    public Map<String, Object> getDbData() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentDb", dictionaryMapper.getCurrentDb());

        return map;
    }

    @Override
    public String getCurrentDb() {
        return dictionaryMapper.getCurrentDb();
    }

    @Override
    public PageInfo getDictionaryTypePage(DictionaryTypeVo dictionaryTypeVo) {
        Utils.checkPage(dictionaryTypeVo.getPageNum(), dictionaryTypeVo.getPageSize());

        List<DictionaryType> list = dictionaryTypeMapper.queryList(dictionaryTypeVo);
        // PageHelper.clearPage removes any page settings left on the current thread, so they
        // cannot leak into a later query on the same thread.
        PageHelper.clearPage();


        return new PageInfo(list);
    }

    @Override
    public DictionaryType getDictionaryType(DictionaryTypeVo dictionaryTypeVo) {
        List<DictionaryType> list = dictionaryTypeMapper.queryList(dictionaryTypeVo);
        // Returns the first match in the order the query yields, or null when nothing matches.
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public DictionaryType addDictionaryType(DictionaryTypeVo dictionaryTypeVo) {
        DictionaryType dictionaryType = new DictionaryType();
        dictionaryTypeVo.setId(Utils.getUUID());
        dictionaryTypeVo.setCreateTime(new Date());
        dictionaryTypeVo.setUpdateTime(new Date());

        // The lookup uses only typeCode, so any existing type with the same code rejects the
        // insert; id and timestamps were already set on the caller's VO before this check.
        DictionaryTypeVo bean = new DictionaryTypeVo();
        bean.setTypeCode(dictionaryTypeVo.getTypeCode());
        List<DictionaryType> list = dictionaryTypeMapper.queryList(bean);
        if (null != list && list.size() > 0) {
            throw new RuntimeException("typeCode不能重复！");
        }

        dictionaryTypeVo.setDelFlag(0);
        dictionaryTypeMapper.insertDictionaryType(dictionaryTypeVo);
        // Copies from the VO, so the returned entity carries the generated id, timestamps and
        // delFlag 0.
        BeanUtils.copyProperties(dictionaryTypeVo, dictionaryType);
        return dictionaryType;
    }

    @Override
    public void editDictionaryType(DictionaryTypeVo dictionaryTypeVo) {
        // Uniqueness is checked only when a typeCode is supplied; a match with a different id
        // rejects the edit. When a match exists, getId() must be non-null.
        if (StringUtil.isNotEmpty(dictionaryTypeVo.getTypeCode())) {
            DictionaryTypeVo vo = new DictionaryTypeVo();
            vo.setTypeCode(dictionaryTypeVo.getTypeCode());
            List<DictionaryType> list = dictionaryTypeMapper.queryList(vo);
            if (null != list && list.size() > 0) {
                for (DictionaryType existingType : list) {
                    if (!dictionaryTypeVo.getId().equals(existingType.getId())) {
                        throw new RuntimeException("typeCode不能重复！");
                    }
                }
            }
        }

        dictionaryTypeMapper.updateDictionaryType(dictionaryTypeVo);
    }

    @Override
    public void delDictionaryType(DictionaryTypeVo dictionaryTypeVo) {


        dictionaryTypeMapper.deleteById(dictionaryTypeVo);
    }

    @Override
    public PageInfo getDictionaryPage(DictionaryVo dictionaryVo) {
        Utils.checkPage(dictionaryVo.getPageNum(), dictionaryVo.getPageSize());
        List<Dictionary> list = dictionaryMapper.queryList(dictionaryVo);
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    @Override
    public PageInfo getDicPage(DictionaryVo dictionaryVo) {
        Utils.checkPage(dictionaryVo.getPageNum(), dictionaryVo.getPageSize());
        List<Dictionary> list = dictionaryMapper.queryPage(dictionaryVo);
        if (CollectionUtils.isEmpty(list)){
            // When nothing matches the given projectId, projectId is cleared on the caller's VO
            // and the same page is queried again, so the caller gets rows not tied to that project
            // instead of an empty page.
            dictionaryVo.setProjectId(null);
            Utils.checkPage(dictionaryVo.getPageNum(), dictionaryVo.getPageSize());
            list = dictionaryMapper.queryPage(dictionaryVo);
        }
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    @Override
    public Dictionary getDictionary(DictionaryVo dictionaryVo) {
        List<Dictionary> list = dictionaryMapper.queryList(dictionaryVo);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public Dictionary addDictionary(DictionaryVo dictionaryVo) {
        Dictionary dictionary = new Dictionary();
        dictionaryVo.setId(Utils.getUUID());
        dictionaryVo.setCreateTime(new Date());
        dictionaryVo.setUpdateTime(new Date());

        // A code counts as a duplicate only within the same dbName and typeCode.
        DictionaryVo searchVo = new DictionaryVo();
        searchVo.setDbName(dictionaryVo.getDbName());
        searchVo.setTypeCode(dictionaryVo.getTypeCode());
        searchVo.setCode(dictionaryVo.getCode());


        List<Dictionary> list = dictionaryMapper.queryList(searchVo);
        if (null != list && list.size() > 0) {
            throw new RuntimeException("字典code值不能重复！");
        }

        dictionaryMapper.insertDictionary(dictionaryVo);
        BeanUtils.copyProperties(dictionaryVo, dictionary);
        return dictionary;
    }

    @Override
    public void editDictionary(DictionaryVo dictionaryVo) {
        // Same rule as in addDictionary; any match whose id differs from this VO's id rejects the
        // edit.
        if (StringUtil.isNotEmpty(dictionaryVo.getCode())) {
            DictionaryVo vo = new DictionaryVo();
            vo.setDbName(dictionaryVo.getDbName());
            vo.setTypeCode(dictionaryVo.getTypeCode());
            vo.setCode(dictionaryVo.getCode());
            List<Dictionary> list = dictionaryMapper.queryList(vo);
            if (null != list && list.size() > 0) {
                for (Dictionary bean : list) {
                    if (!dictionaryVo.getId().equals(bean.getId())) {
                        throw new RuntimeException("字典code值不能重复！");
                    }
                }
            }

        }

        dictionaryMapper.updateDictionary(dictionaryVo);
    }

    @Override
    public void delDictionary(DictionaryVo dictionaryVo) {

        dictionaryMapper.deleteById(dictionaryVo);
    }

    @Override
    public List<Dictionary> getByTypeCode(DictionaryVo dictionaryVo) {
        return dictionaryMapper.getByTypeCode(dictionaryVo);
    }

    @Override
    public List<Dictionary> getByTypeCodeList(DictionaryVo dictionaryVo) {
        return dictionaryMapper.getByTypeCodeList(dictionaryVo);
    }

    @Override
    public void dealExcel(List<DictionaryData> list, String typeCode, String userId, String userName) {
        // The listener's final flush often arrives empty; this return skips the update and the
        // insert session entirely.
        if (list.size() <= 0) return;
        List<Dictionary> dataList = new ArrayList<>();

        // LinkedHashMap keeps first-seen order while a later row with the same key replaces the
        // earlier one. Example: rows (A,x), (B,y), (A,x) leave two entries, A first. The key is a
        // plain concatenation, so code "AB" with name "C" and code "A" with name "BC" share key
        // "ABC" and only the later row survives.
        Map<String, Dictionary> map = new LinkedHashMap<String, Dictionary>();
        for (DictionaryData bean : list) {
            Dictionary dictionary = new Dictionary();
            dictionary.setId(Utils.getUUID());
            dictionary.setTypeCode(typeCode);
            dictionary.setCode(bean.getCode());
            dictionary.setCodeName(bean.getCodeName());
            // Throws NumberFormatException for digit strings beyond int range, which the
            // listener's numeric check lets through.
            dictionary.setOrderNum(Integer.valueOf(bean.getOrderNum()));
            // The map stores the same object, so the setters below still apply to the entry
            // inserted later.
            map.put(bean.getCode() + bean.getCodeName(), dictionary);
            dictionary.setCreateTime(new Date());
            dictionary.setUpdateTime(new Date());
            dictionary.setRemark(bean.getRemark());
            dictionary.setCreateUser(userName);
            dictionary.setDelFlag(0);
            dataList.add(dictionary);
        }

        if (dataList.size() > 0){
            // 重复数据标记
            DictionaryVo dictionaryVo = new DictionaryVo();
            dictionaryVo.setDicList(dataList);
            // This runs before any insert of the batch, so it sees only rows already stored, not
            // this batch's new ones; it receives every row of the batch, duplicates included.
            dictionaryMapper.updateOldDic(dictionaryVo);
        }

        // Deduplicated rows, in the order their keys were first seen.
        List<Dictionary> uniDataList = new ArrayList<>();
        for (Map.Entry<String, Dictionary> entry : map.entrySet()) {
            uniDataList.add(entry.getValue());
        }

        insertDictionaryList(uniDataList);
    }

    private void insertDictionaryList(List<Dictionary> dataList) {
        // A BATCH session with autocommit off. Inside loadExcel's transaction it gets that
        // transaction's connection, so its rows commit or roll back with loadExcel.
        SqlSession sqlSession = sqlSessionTemplate.getSqlSessionFactory().openSession(ExecutorType.BATCH, false);
        // The mapper comes from the batch session so that inserts queue as batched statements,
        // rather than going through the injected mapper.
        DictionaryMapper dictionaryMapper = sqlSession.getMapper(DictionaryMapper.class);
        try {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                DictionaryVo dictionaryVo = new DictionaryVo();
                Dictionary bean = dataList.get(i);
                BeanUtils.copyProperties(bean, dictionaryVo);
                // Every imported row is stored with codeStatus 1.
                dictionaryVo.setCodeStatus(1);
                dictionaryMapper.insertDictionary(dictionaryVo);

                //每500条提交一次预编译的SQL,清理缓存
                if (i % 500 == 0 || i == size - 1) {
                    sqlSession.commit();
                    sqlSession.clearCache();
                }
            }

            // Repeats the commit after the loop; by then nothing is pending when the loop ended on
            // its last-index commit.
            sqlSession.commit();
            sqlSession.clearCache();
        } catch (Exception e) {
            // Rethrown after the rollback, so the import reports the failure and loadExcel's
            // transaction, whose connection this session uses, rolls back the whole import.
            e.printStackTrace();
            sqlSession.rollback();
            throw e;
        } finally {
            // Always closes the session, whether the inserts succeeded or the exception is being
            // rethrown.
            sqlSession.close();
        }
    }

    @Override
    @Transactional
    @SneakyThrows
    public Map<String, Object> loadExcel(MultipartFile file, String typeCode, String userId, String userName, String projectId) {
        // The listener appends rejection messages to this list and writes "count" and "realCount"
        // into the map; saveData reads "typeCode" from it.
        List<String> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("importMsgList", list);
        map.put("dbName", "dev_platform");
        map.put("typeCode", typeCode);
        map.put("projectId", projectId);
        // sheet() with no argument reads the first sheet. doRead runs synchronously, calling
        // invoke for each row and doAfterAllAnalysed at the end, so every batch is saved before
        // this method returns. @SneakyThrows lets getInputStream's IOException escape without a
        // throws clause.
        EasyExcel.read(file.getInputStream(), DictionaryData.class, new DicDataListener(this, map, userId, userName))
                .sheet().doRead();

        // The caller gets the shared map, which now holds the counts and the rejection messages.
        return map;
    }

    @Override
    public int countByTypeCode(String typeCode) {
        return dictionaryMapper.countByTypeCode(typeCode);
    }

    @Override
    public PageInfo getDicProjectPage(DictionaryVo dictionaryVo) {
        Utils.checkPage(dictionaryVo.getPageNum(), dictionaryVo.getPageSize());
        // Unlike getDicPage, this has no fallback: an empty result for the given projectId is
        // returned as is.
        List<Dictionary> list = dictionaryMapper.queryPage(dictionaryVo);
        PageHelper.clearPage();
        return new PageInfo(list);
    }


}
