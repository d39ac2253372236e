/*
 * Maps one row of tool_dictionary. Each row is a code and its display name under a type code,
 * optionally scoped to a project id, with audit fields and a soft-delete flag.
 */
package com.fenrolor.tools.dictionary.sdk.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * <p>
 * 数据字典
 * </p>
 */
@Data
@Table(name = "tool_dictionary")
public class Dictionary {

    @Id
    private String id;

    private String typeCode;

    private String code;

    private String codeName;

    /**
     * The listing endpoints sort ascending by this value.
     */
    private Integer orderNum;

    private String remark;

    private String projectId;

    private Integer codeStatus;

    private String dbName;

    private String createUser;

    private String updateUser;

    private Date createTime;

    private Date updateTime;

    /**
     * 0 while live. The delete endpoints set it to 1, and live listings skip such rows.
     */
    private Integer delFlag;
}
