/*
 * Exercises the type endpoints: filtered paging, lookup by id, add and edit with their uniqueness
 * checks, and delete. Delete is refused while a live entry uses the type and is a soft delete
 * otherwise. Types are made through addType, whose typeName is the run value, so filtering by name
 * isolates this test's rows.
 */
package com.fenrolor.tools.dictionary.sdk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import java.util.List;

import org.junit.jupiter.api.Test;

class DictionaryTypeTest extends ApiTest {

    @Test
    void listsLiveTypesByFilterAndPage() throws Exception {
        addType("a" + run);
        String deleted = addType("b" + run);
        addType("c" + run);
        // The soft-deleted b must drop out of the listing.
        send(delete("/dicmanager/delDicType"), "id", deleted);

        // Filtering by typeName run leaves a and c, so total is 2. Page 2 of size 1 holds c, which
        // means a is listed before c.
        String page = send(get("/dicmanager/getDicTypeList").param("typeName", run).param("pageNum", "2").param("pageSize", "1"));
        assertThat((Integer) read(page, "$.data.total")).isEqualTo(2);
        assertThat((List<String>) read(page, "$.data.list[*].typeCode")).containsExactly("c" + run);
        // Filtering by typeCode alone, with no paging parameters, returns just a.
        page = send(get("/dicmanager/getDicTypeList").param("typeCode", "a" + run));
        assertThat((List<String>) read(page, "$.data.list[*].typeCode")).containsExactly("a" + run);
    }

    @Test
    void readsTypeById() throws Exception {
        String id = addType("a" + run);
        assertThat((String) read(send(get("/dicmanager/getDicTypeInfo").param("id", id)), "$.data.typeCode")).isEqualTo("a" + run);
        // An empty id is refused with its message rather than answered with empty data.
        assertThat((String) read(send(get("/dicmanager/getDicTypeInfo").param("id", "")), "$.msg")).isEqualTo("id不能为空！");
    }

    @Test
    void addsTypeWithDecodedUserAndRefusesEmptyOrTakenCode() throws Exception {
        // The header is URL-encoded; create user and update user are both set to the decoded name.
        String reply = send(post("/dicmanager/addDicType").header("userName", "%E5%BC%A0%E4%B8%89"), "typeCode", "a" + run);
        assertThat((String) read(reply, "$.data.createUser")).isEqualTo("张三");
        assertThat((String) read(reply, "$.data.updateUser")).isEqualTo("张三");
        assertThat((Integer) read(reply, "$.data.delFlag")).isZero();
        // 32 characters, the length of a UUID with its dashes removed, as Utils.getUUID produces.
        assertThat((String) read(reply, "$.data.id")).hasSize(32);
        // Adding the same typeCode again is refused.
        assertThat((String) read(send(post("/dicmanager/addDicType"), "typeCode", "a" + run), "$.msg")).isEqualTo("typeCode不能重复！");
        // A typeName without a typeCode is refused.
        assertThat((String) read(send(post("/dicmanager/addDicType"), "typeName", run), "$.msg")).isEqualTo("typeCode不能为空！");
    }

    @Test
    void editsGivenFieldsAndRefusesEmptyIdOrAnotherTypesCode() throws Exception {
        String id = addType("a" + run);
        addType("b" + run);
        // Keeping the row's own typeCode in an edit is allowed, and only the given typeName
        // changes.
        assertThat((Integer) read(send(put("/dicmanager/editDicType"), "id", id, "typeCode", "a" + run, "typeName", "新名"), "$.code")).isEqualTo(200);
        String type = send(get("/dicmanager/getDicTypeInfo").param("id", id));
        assertThat((String) read(type, "$.data.typeName")).isEqualTo("新名");
        assertThat((String) read(type, "$.data.typeCode")).isEqualTo("a" + run);
        // Switching to the code of another live type is refused.
        assertThat((String) read(send(put("/dicmanager/editDicType"), "id", id, "typeCode", "b" + run), "$.msg")).isEqualTo("typeCode不能重复！");
        // Without an id the edit is refused with the missing-key message.
        assertThat((String) read(send(put("/dicmanager/editDicType"), "typeName", "x"), "$.msg")).isEqualTo("主键不能为空！");
    }

    @Test
    void deletesTypeUnlessLiveDictionariesUseIt() throws Exception {
        String id = addType("a" + run);
        String dic = addDic("a" + run, "x", 1, null);
        // A live entry under the type blocks deletion, and the type stays readable by id.
        assertThat((String) read(send(delete("/dicmanager/delDicType"), "id", id), "$.msg")).isEqualTo("字典类型已被关联，无法删除");
        assertThat((String) read(send(get("/dicmanager/getDicTypeInfo").param("id", id)), "$.data.id")).isEqualTo(id);

        // Soft-deleting the entry is enough to release the type.
        send(delete("/dicmanager/delDic"), "id", dic);
        assertThat((Integer) read(send(delete("/dicmanager/delDicType"), "id", id), "$.code")).isEqualTo(200);
        assertThat(jdbcTemplate.queryForObject("SELECT del_flag FROM tool_dictionary_type WHERE id = ?", Integer.class, id)).isOne();
        // After the soft delete, lookup by id answers with null data instead of an error.
        assertThat((Object) read(send(get("/dicmanager/getDicTypeInfo").param("id", id)), "$.data")).isNull();
    }
}
