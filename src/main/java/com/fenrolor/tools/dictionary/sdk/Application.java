/*
 * Boots the Spring application with component, servlet-component and MyBatis mapper scanning, then
 * relaxes the injected Jackson ObjectMapper once the context has wired it.
 */
package com.fenrolor.tools.dictionary.sdk;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

@EnableAutoConfiguration
@ComponentScan
@Configuration
@ServletComponentScan
@MapperScan(value = {"com.fenrolor.tools.dictionary.sdk.mapper"})
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    @Autowired
    private ObjectMapper objectMapper;

    // Runs after injection, so it changes the ObjectMapper bean itself: beans with no serializable
    // properties are written instead of failing, and incoming JSON with fields the target type
    // lacks is accepted instead of rejected.
    @PostConstruct
    public void initJSONUtil() {
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

}
