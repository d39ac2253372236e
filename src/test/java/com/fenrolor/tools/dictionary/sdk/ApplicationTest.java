/*
 * Smoke test for the whole application. It checks that the schema holds both tables and that a
 * real HTTP call through TestRestTemplate reaches the controller, whose empty-typeCode check
 * answers with its message.
 */
package com.fenrolor.tools.dictionary.sdk;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

class ApplicationTest extends ApiTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void startsWithBothTablesAndAnswersHttp() {
        assertThat(jdbcTemplate.queryForList("SHOW TABLES", String.class))
                .contains("tool_dictionary", "tool_dictionary_type");
        // An empty typeCode parameter reaches validation without needing any rows in the database.
        String reply = restTemplate.getForObject("/dictionary/getByTypeCode?typeCode=", String.class);
        assertThat(reply).contains("typeCode不能为空！");
    }
}
