/*
 * Exercises the dictionary-entry endpoints over MockMvc. It covers paging with the project
 * fallback, add, edit and soft delete with their validation messages, and the lookups by one or
 * several type codes. Each test adds its rows through addDic and reads them back through a listing
 * endpoint or SQL, so both the write path and the read path are checked.
 */
package com.fenrolor.tools.dictionary.sdk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import java.util.List;

import org.junit.jupiter.api.Test;

class DictionaryTest extends ApiTest {

    /**
     * JsonPath returns the code of every element under the path as a list, which is empty when the
     * path selects nothing.
     */
    private List<String> codes(String reply, String path) {
        return read(reply, path + "[*].code");
    }

    @Test
    void pagesProjectDictionariesElsePlatformOnes() throws Exception {
        String type = "t" + run;
        addDic(type, "a", 2, null);
        addDic(type, "b", 1, null);
        addDic(type, "c", 3, "p" + run);
        // Adds d and deletes it at once, so the page must hide soft-deleted rows.
        send(delete("/dicmanager/delDic"), "id", addDic(type, "d", 4, null));

        // A project that has its own rows gets only those, here row c.
        String page = send(get("/dicmanager/getDicPage").param("typeCode", type).param("projectId", "p" + run));
        assertThat(codes(page, "$.data.list")).containsExactly("c");
        // Without a project, the rows that have no project come back sorted by orderNum: b (1)
        // before a (2). The deleted d is absent.
        page = send(get("/dicmanager/getDicPage").param("typeCode", type));
        assertThat(codes(page, "$.data.list")).containsExactly("b", "a");
        // An unknown project falls back to the platform rows. pageSize 1 keeps only b, while total
        // still counts both b and a.
        page = send(get("/dicmanager/getDicPage").param("typeCode", type).param("projectId", "none" + run).param("pageSize", "1"));
        assertThat(codes(page, "$.data.list")).containsExactly("b");
        assertThat((Integer) read(page, "$.data.total")).isEqualTo(2);
    }

    @Test
    void addsDictionaryAndRefusesEmptyTypeOrTakenCode() throws Exception {
        // userName is sent URL-encoded and must come back decoded as createUser. delFlag starts at
        // 0.
        String reply = send(post("/dicmanager/addDic").header("userName", "%E6%9D%8E%E5%9B%9B"), "typeCode", "t" + run, "code", "a", "codeName", "甲");
        assertThat((String) read(reply, "$.data.createUser")).isEqualTo("李四");
        assertThat((Integer) read(reply, "$.data.delFlag")).isZero();
        // Reusing code a under the same type is refused, and the message is compared exactly.
        assertThat((String) read(send(post("/dicmanager/addDic"), "typeCode", "t" + run, "code", "a"), "$.msg")).isEqualTo("字典code值不能重复！");
        assertThat((String) read(send(post("/dicmanager/addDic"), "code", "a"), "$.msg")).isEqualTo("typeCode不能为空！");
        // Succeeds, because addDic fails the test on any error reply; code uniqueness holds per
        // type.
        addDic("u" + run, "a", 1, null);
    }

    @Test
    void editsGivenFieldsAndRefusesEmptyIdOrAnotherRowsCode() throws Exception {
        String type = "t" + run;
        String id = addDic(type, "a", 1, null);
        addDic(type, "b", 2, null);
        // Editing a row while keeping its own code a is allowed, so the duplicate check leaves out
        // the row being edited.
        assertThat((Integer) read(send(put("/dicmanager/editDic"), "id", id, "typeCode", type, "code", "a", "codeName", "新名"), "$.code")).isEqualTo(200);
        String rows = send(get("/dictionary/getByTypeCode").param("typeCode", type));
        assertThat((List<String>) read(rows, "$.data[*].codeName")).containsExactly("新名", "b名");
        // orderNum was not sent in the edit yet stays 1, so fields that are absent are left
        // unchanged.
        assertThat((List<Integer>) read(rows, "$.data[*].orderNum")).containsExactly(1, 2);
        // Taking the code of the other live row b is refused.
        assertThat((String) read(send(put("/dicmanager/editDic"), "id", id, "typeCode", type, "code", "b"), "$.msg")).isEqualTo("字典code值不能重复！");
        // Without an id the edit is refused with the missing-key message.
        assertThat((String) read(send(put("/dicmanager/editDic"), "code", "c"), "$.msg")).isEqualTo("主键不能为空！");
    }

    @Test
    void deletedDictionaryIsNoLongerListedAndItsCodeIsFree() throws Exception {
        String type = "t" + run;
        String id = addDic(type, "a", 1, null);
        assertThat((Integer) read(send(delete("/dicmanager/delDic"), "id", id), "$.code")).isEqualTo(200);
        // Delete is soft: the row stays in the table with del_flag 1.
        assertThat(jdbcTemplate.queryForObject("SELECT del_flag FROM tool_dictionary WHERE id = ?", Integer.class, id)).isOne();
        assertThat(codes(send(get("/dictionary/getByTypeCode").param("typeCode", type)), "$.data")).isEmpty();
        // Re-adding code a succeeds, so deleted rows do not block the uniqueness check.
        addDic(type, "a", 1, null);
        // An empty string id counts as missing.
        assertThat((String) read(send(delete("/dicmanager/delDic"), "id", ""), "$.msg")).isEqualTo("主键不能为空！");
    }

    @Test
    void getsLiveDictionariesOfATypeInOrder() throws Exception {
        addDic("t" + run, "a", 2, null);
        addDic("t" + run, "b", 1, "p" + run);
        addDic("u" + run, "c", 1, null);
        // Both rows of type t come back, including the project one, in orderNum order: b (1) then
        // a (2). The row of type u is excluded.
        assertThat(codes(send(get("/dictionary/getByTypeCode").param("typeCode", "t" + run)), "$.data")).containsExactly("b", "a");
        // A missing parameter gets the same message as an empty one.
        assertThat((String) read(send(get("/dictionary/getByTypeCode")), "$.msg")).isEqualTo("typeCode不能为空！");
    }

    @Test
    void getsLiveDictionariesOfSeveralTypes() throws Exception {
        addDic("t" + run, "a", 1, null);
        addDic("u" + run, "b", 1, null);
        addDic("v" + run, "c", 1, null);
        // The list parameter is repeated with two type codes. Type v is not asked for, so its row
        // must not appear.
        String reply = send(get("/dictionary/getByTypeCodeList").param("list", "t" + run, "u" + run));
        // Order across types is not asserted.
        assertThat(codes(reply, "$.data")).containsExactlyInAnyOrder("a", "b");
        assertThat((String) read(send(get("/dictionary/getByTypeCodeList")), "$.msg")).isEqualTo("list不能为空！");
    }
}
