/*
 * Maps one row of tool_dictionary_type, the category whose typeCode the dictionary entries carry,
 * with audit fields and a soft-delete flag.
 */
package com.fenrolor.tools.dictionary.sdk.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * <p>
 * 数据字典类别
 * </p>
 */
@Data
@Table(name = "tool_dictionary_type")
public class DictionaryType {

    @Id
    private String id;

    private String typeCode;

    private String typeName;

    private String createUser;

    private String updateUser;

    private Date createTime;

    private Date updateTime;

    private Integer delFlag;
}
