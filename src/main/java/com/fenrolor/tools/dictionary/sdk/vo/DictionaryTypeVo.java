/*
 * Carries a type's fields plus optional paging values as request input. Equality also compares the
 * inherited fields.
 */
package com.fenrolor.tools.dictionary.sdk.vo;

import com.fenrolor.tools.dictionary.sdk.entity.DictionaryType;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DictionaryTypeVo extends DictionaryType {

    private Integer pageNum;

    private Integer pageSize;
}
