/*
 * Calls the service and mapper beans directly, bypassing HTTP. Results are checked against rows
 * made through the add endpoints and against raw SQL counts. The tests cover database discovery,
 * the paging queries that take the project id literally, the service deletes that remove rows
 * outright, and the mapper's removal of rows matching an import batch.
 */
package com.fenrolor.tools.dictionary.sdk;

import static org.assertj.core.api.Assertions.assertThat;

import com.fenrolor.tools.dictionary.sdk.entity.Dictionary;
import com.fenrolor.tools.dictionary.sdk.mapper.DictionaryMapper;
import com.fenrolor.tools.dictionary.sdk.service.DictionaryService;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryTypeVo;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryVo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The DictionaryService and DictionaryMapper calls that no controller makes.
 */
class DictionaryServiceTest extends ApiTest {

    @Autowired
    private DictionaryService dictionaryService;

    @Autowired
    private DictionaryMapper dictionaryMapper;

    /**
     * Builds a filter with only the type code and project id set; the paging fields stay null.
     */
    private DictionaryVo vo(String typeCode, String projectId) {
        DictionaryVo vo = new DictionaryVo();
        vo.setTypeCode(typeCode);
        vo.setProjectId(projectId);
        return vo;
    }

    /**
     * Casts each row to Dictionary, so a list of any other element type fails with
     * ClassCastException.
     */
    private static List<String> codes(List<?> rows) {
        return rows.stream().map(row -> ((Dictionary) row).getCode()).collect(Collectors.toList());
    }

    private int rowsWithId(String table, String id) {
        // Counts rows instead of reading one, so a removed row gives 0 rather than an
        // EmptyResultDataAccessException.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE id = ?", Integer.class, id);
    }

    @Test
    void namesTheDatabases() {
        // Expects dev_platform to be the connection's current database; against any other schema
        // name these checks fail.
        assertThat(dictionaryService.getDbList()).contains("dev_platform", "information_schema");
        assertThat(dictionaryService.getCurrentDb()).isEqualTo("dev_platform");
        assertThat(dictionaryService.getDbData()).containsEntry("currentDb", "dev_platform");
        assertThat(dictionaryMapper.getTableListByDbName("dev_platform")).contains("tool_dictionary", "tool_dictionary_type");
    }

    @Test
    void queriesWithoutTheProjectFallback() throws Exception {
        String type = "t" + run;
        addDic(type, "a", 1, null);
        addDic(type, "b", 2, "p" + run);

        // With a null project id both rows come back, a (order 1) then b (order 2). A given
        // project id keeps only its own row b.
        assertThat(codes(dictionaryService.getDictionaryPage(vo(type, null)).getList())).containsExactly("a", "b");
        assertThat(codes(dictionaryService.getDictionaryPage(vo(type, "p" + run)).getList())).containsExactly("b");
        // With a null project only the row without a project is kept, and an unknown project gets
        // an empty page. Unlike the getDicPage endpoint, there is no fallback to platform rows
        // here.
        assertThat(codes(dictionaryService.getDicProjectPage(vo(type, null)).getList())).containsExactly("a");
        assertThat(dictionaryService.getDicProjectPage(vo(type, "none" + run)).getList()).isEmpty();
        DictionaryVo byCode = vo(type, null);
        byCode.setCode("b");
        // Finds the single row by type and code and returns it with its project id.
        assertThat(dictionaryService.getDictionary(byCode).getProjectId()).isEqualTo("p" + run);
    }

    @Test
    void removesRowsForGood() throws Exception {
        String typeId = addType("t" + run);
        String dicId = addDic("t" + run, "a", 1, null);
        DictionaryTypeVo type = new DictionaryTypeVo();
        type.setId(typeId);
        // Both service deletes remove the row itself, whereas the delete endpoints only set
        // del_flag.
        dictionaryService.delDictionaryType(type);
        DictionaryVo dic = new DictionaryVo();
        dic.setId(dicId);
        dictionaryService.delDictionary(dic);
        assertThat(rowsWithId("tool_dictionary_type", typeId)).isZero();
        assertThat(rowsWithId("tool_dictionary", dicId)).isZero();
    }

    @Test
    void delOldDicRemovesTheLiveRowsOfEachTypeAndCode() throws Exception {
        String old = addDic("t" + run, "a", 1, null);
        String kept = addDic("t" + run, "b", 1, null);
        // Same code a under another type; it must survive, because matching uses both the type
        // code and the code.
        String otherType = addDic("u" + run, "a", 1, null);
        Dictionary row = new Dictionary();
        row.setTypeCode("t" + run);
        row.setCode("a");
        DictionaryVo vo = new DictionaryVo();
        vo.setDicList(List.of(row));
        // Only typeCode and code are set on the batch row given to the mapper.
        dictionaryMapper.delOldDic(vo);
        assertThat(rowsWithId("tool_dictionary", old)).isZero();
        assertThat(rowsWithId("tool_dictionary", kept)).isOne();
        assertThat(rowsWithId("tool_dictionary", otherType)).isOne();
    }
}
