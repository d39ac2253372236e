/*
 * Drives the Excel import endpoint. Each test builds a workbook in memory with EasyExcel and posts
 * it as multipart with typeCode, projectId and user headers. It then checks the reply's counts and
 * messages, the live listing, and del_flag values read straight from the table. The cases cover
 * per-row validation, replacement of existing codes, a large file, a row whose save fails, and an
 * empty or missing type code.
 */
package com.fenrolor.tools.dictionary.sdk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.excel.EasyExcel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class UploadTest extends ApiTest {

    /** An .xlsx with a header row, then one row a "code|codeName|orderNum|remark" given. */
    private static MockMultipartFile workbook(List<String> rows) {
        List<List<String>> data = new ArrayList<>();
        data.add(List.of("编码", "名称", "排序", "备注"));
        // A split limit of -1 keeps trailing empty fields, so "o|无序||" still yields four cells: o,
        // 无序, an empty order and an empty remark.
        rows.forEach(row -> data.add(List.of(row.split("\\|", -1))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out).sheet().doWrite(data);
        // Sent as part file with no content type.
        return new MockMultipartFile("file", "dic.xlsx", null, out.toByteArray());
    }

    private String upload(List<String> rows, String typeCode) throws Exception {
        // Both user headers are URL-encoded. projectId is fixed per test, while typeCode is a
        // parameter.
        return send(multipart("/dicmanager/upload").file(workbook(rows)).param("typeCode", typeCode)
                .param("projectId", "p" + run).header("userName", "%E6%9D%8E%E5%9B%9B").header("userId", "u1"));
    }

    private List<Integer> delFlags(String typeCode, String code) {
        // Sorted so that a replaced code reads as a live 0 followed by a deleted 1.
        return jdbcTemplate.queryForList("SELECT del_flag FROM tool_dictionary WHERE type_code = ? AND code = ? ORDER BY del_flag",
                Integer.class, typeCode, code);
    }

    @Test
    void importsAcceptedRowsAndNamesEachRejectedOne() throws Exception {
        String type = "t" + run;
        addDic(type, "m", 9, null);
        // Seven data rows. Rows 3 to 6 each break one rule: empty code, empty name, empty order,
        // and an order of -1, which counts as non-numeric. That leaves m, f and the second f as
        // accepted rows. The messages number rows from 1, starting after the header.
        String reply = upload(List.of("m|男|2|r", "f|女|1|", "|空|3|", "n||4|", "o|无序||", "p|P|-1|", "f|女|5|again"), type);

        assertThat((List<String>) read(reply, "$.data.importMsgList")).containsExactly(
                "第3行数据字典值为空！", "第4行数据字典名称为空！", "第5行排序为空！", "第6行排序非数字！");
        // count covers all data rows; realCount covers only the accepted ones.
        assertThat((Integer) read(reply, "$.data.count")).isEqualTo(7);
        assertThat((Integer) read(reply, "$.data.realCount")).isEqualTo(3);
        assertThat((String) read(reply, "$.data.typeCode")).isEqualTo(type);
        assertThat((String) read(reply, "$.data.projectId")).isEqualTo("p" + run);
        assertThat((String) read(reply, "$.data.dbName")).isEqualTo("dev_platform");

        String rows = send(get("/dictionary/getByTypeCode").param("typeCode", type));
        // Two live rows remain, m (order 2) then f. The f row carries the later row's order 5 and
        // remark again, so the second f row is what got stored.
        assertThat((List<String>) read(rows, "$.data[*].codeName")).containsExactly("男", "女");
        assertThat((List<String>) read(rows, "$.data[*].remark")).containsExactly("r", "again");
        assertThat((List<Integer>) read(rows, "$.data[*].codeStatus")).containsExactly(1, 1);
        assertThat((List<String>) read(rows, "$.data[*].createUser")).containsExactly("李四", "李四");
        // The pre-existing m was marked deleted and the imported m is live.
        assertThat(delFlags(type, "m")).containsExactly(0, 1);
        // Only one f row exists in the table, despite two accepted f rows.
        assertThat(delFlags(type, "f")).containsExactly(0);
    }

    @Test
    void savesPastTheBatchOf100AndMarksEarlierBatchesCodes() throws Exception {
        String type = "t" + run;
        List<String> rows = new ArrayList<>();
        // Row 120 reuses code c5 of row 5, giving 149 distinct codes across 150 rows.
        for (int i = 1; i <= 150; i++) {
            rows.add((i == 120 ? "c5" : "c" + i) + "|名" + i + "|" + i + "|");
        }
        String reply = upload(rows, type);

        // realCount includes the repeated row, while the listing has 149 live rows: the earlier c5
        // is marked deleted, not overwritten.
        assertThat((Integer) read(reply, "$.data.realCount")).isEqualTo(150);
        assertThat((List<?>) read(send(get("/dictionary/getByTypeCode").param("typeCode", type)), "$.data")).hasSize(149);
        assertThat(delFlags(type, "c5")).containsExactly(0, 1);
        // The last row, past the first hundred, is saved.
        assertThat(delFlags(type, "c150")).containsExactly(0);
    }

    @Test
    void reportsARowThatCannotBeSavedAndKeepsTheOldRows() throws Exception {
        String type = "t" + run;
        addDic(type, "m", 9, null);
        // A 101-character code makes saving fail. The reply code is 500, and m keeps a single live
        // row, so the old row was not marked deleted.
        String reply = upload(List.of("m|男|2|", "x".repeat(101) + "|长|3|"), type);

        assertThat((Integer) read(reply, "$.code")).isEqualTo(500);
        assertThat(delFlags(type, "m")).containsExactly(0);
    }

    @Test
    void refusesAnEmptyOrMissingTypeCode() throws Exception {
        // An empty typeCode gets the validation message.
        assertThat((String) read(upload(List.of("a|A|1|"), ""), "$.msg")).isEqualTo("typeCode不能为空！");
        // With no typeCode parameter and no headers, the reply is the generic internal-error
        // message instead of the validation one.
        String reply = send(multipart("/dicmanager/upload").file(workbook(List.of("a|A|1|"))));
        assertThat((String) read(reply, "$.msg")).isEqualTo("内部错误！");
    }
}
