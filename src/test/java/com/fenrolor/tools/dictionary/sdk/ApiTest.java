/*
 * Base for the integration tests. It boots the full application on a random port, drives endpoints
 * through MockMvc and checks tables directly with JdbcTemplate. Subclasses build JSON bodies with
 * send, pull values out of replies with read, and create fixtures with addType and addDic. Those
 * two helpers go through the real add endpoints and return the new row's id, so a fixture that the
 * service refuses fails the test at once.
 */
package com.fenrolor.tools.dictionary.sdk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The running service against the real database; every test makes its own rows, with codes unique to the run.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
abstract class ApiTest {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Eight characters of a random UUID. JUnit 5 makes a new instance per test method by default,
     * so each test gets its own value.
     */
    protected final String run = UUID.randomUUID().toString().substring(0, 8);

    /** Sends the request and gives the reply, which is always HTTP 200. */
    protected String send(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
    }

    /** Sends the request with a JSON body made of the key, value pairs given. */
    protected String send(MockHttpServletRequestBuilder request, Object... pairs) throws Exception {
        Map<Object, Object> body = new LinkedHashMap<>();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException. The
        // LinkedHashMap keeps the keys in the order given, and Jackson writes a null value as JSON
        // null.
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        return send(request.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body)));
    }

    protected static <T> T read(String reply, String path) {
        return JsonPath.read(reply, path);
    }

    /** The id of the row that a successful reply holds. */
    protected static String id(String reply) {
        // Fails with the whole reply as the description when the service answers with a non-200
        // code, so a refused fixture shows the server's message.
        assertThat((Integer) read(reply, "$.code")).as(reply).isEqualTo(200);
        return read(reply, "$.data.id");
    }

    protected String addType(String typeCode) throws Exception {
        // typeName is set to run so that listing tests can filter down to this test's types by
        // name.
        return id(send(post("/dicmanager/addDicType"), "typeCode", typeCode, "typeName", run));
    }

    protected String addDic(String typeCode, String code, int orderNum, String projectId) throws Exception {
        return id(send(post("/dicmanager/addDic"), "typeCode", typeCode, "code", code, "codeName", code + "名",
                "orderNum", orderNum, "projectId", projectId));
    }
}
