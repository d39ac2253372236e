/*
 * Serves read-only lookups of dictionary entries under /dictionary. Each handler binds the query
 * parameters into a DictionaryVo, checks that its required selector is present, and passes the
 * whole object to DictionaryService. The returned list is wrapped in a success Result. When input
 * is missing, the handler returns an error Result without calling the service.
 */
package com.fenrolor.tools.dictionary.sdk.controller;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.common.util.StringUtil;
import com.fenrolor.tools.dictionary.sdk.entity.Dictionary;
import com.fenrolor.tools.dictionary.sdk.service.DictionaryService;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryVo;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dictionary")
public class DictionaryController {

    private static final Logger log = LoggerFactory.getLogger(DictionaryController.class);

    @Autowired
    private DictionaryService dictionaryService;

    //-------------------------------------------------根据typeCodes获取字典开始-------------------------------------------------

    @ApiOperation(value = "根据typecode获取字典", notes = "指定typecode获取字典数据列表")
    @RequestMapping(value = "/getByTypeCode", method = RequestMethod.GET)
    public Result<List<Dictionary>> getByTypeCode(@SpringQueryMap DictionaryVo dictionaryVo) {
        // An empty typeCode short-circuits before the service is reached; the other fields of the
        // value object are forwarded untouched.
        if (StringUtil.isEmpty(dictionaryVo.getTypeCode())) {
            return Result.error("typeCode不能为空！");
        }
        return Result.success(dictionaryService.getByTypeCode(dictionaryVo));
    }

    @ApiOperation(value = "根据多个TypeCode获取字典列表", notes = "指定多个TypeCode获取字典数据集合")
    @RequestMapping(value = "/getByTypeCodeList", method = RequestMethod.GET)
    public Result<List<Dictionary>> getByTypeCodeList(@SpringQueryMap DictionaryVo dictionaryVo) {
        // Both a null list and an empty list are rejected, so getByTypeCodeList is only called
        // when the list has at least one element.
        if (null == dictionaryVo.getList() || dictionaryVo.getList().size() <= 0) {
            return Result.error("list不能为空！");
        }
        return Result.success(dictionaryService.getByTypeCodeList(dictionaryVo));
    }
    //-------------------------------------------------根据typeCode获取字典结束-------------------------------------------------


}
