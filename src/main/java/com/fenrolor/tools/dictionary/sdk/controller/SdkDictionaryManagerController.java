/*
 * Provides admin endpoints under /dicmanager that list, show, create, edit and delete dictionary
 * types and entries, and import entries from Excel. Handlers check the key field, stamp audit user
 * names taken from the optional userName header, and delegate to DictionaryService. Deletion sets
 * delFlag to 1 and saves through the same edit call used for updates. Exceptions that escape a
 * handler are turned by the local exception handler into an error Result sent with HTTP 200.
 */
package com.fenrolor.tools.dictionary.sdk.controller;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.utils.HeaderUtil;
import com.fenrolor.common.util.StringUtil;
import com.fenrolor.tools.dictionary.sdk.entity.Dictionary;
import com.fenrolor.tools.dictionary.sdk.entity.DictionaryType;
import com.fenrolor.tools.dictionary.sdk.service.DictionaryService;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryTypeVo;
import com.fenrolor.tools.dictionary.sdk.vo.DictionaryVo;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/dicmanager")
public class SdkDictionaryManagerController {

    private static final Logger log = LoggerFactory.getLogger(SdkDictionaryManagerController.class);

    @Autowired
    private DictionaryService dictionaryService;

//-------------------------------------------------字典类型-------------------------------------------------

    @ApiOperation(value = "获取字典类型列表", notes = "指定条件查询字典类型列表")
    @RequestMapping(value = "/getDicTypeList", method = RequestMethod.GET)
    public Result<PageInfo> getDicTypeList(@SpringQueryMap DictionaryTypeVo vo) {
        // The value object is forwarded unchecked; the service builds the PageInfo page.
        return Result.success(dictionaryService.getDictionaryTypePage(vo));
    }

    @ApiOperation(value = "获取字典类型详情", notes = "获取指定的字典类型详情")
    @RequestMapping(value = "/getDicTypeInfo", method = RequestMethod.GET)
    public Result<DictionaryType> getDicType(@SpringQueryMap DictionaryTypeVo vo) {
        // The id is the only lookup key that is checked, and an empty one returns an error without
        // calling the service.
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("id不能为空！");
        }
        return Result.success(dictionaryService.getDictionaryType(vo));
    }

    @ApiOperation(value = "新增字典类型", notes = "新增字典类型")
    @RequestMapping(value = "/addDicType", method = RequestMethod.POST)
    public Result<DictionaryType> addDicType(@RequestBody DictionaryTypeVo vo, @RequestHeader(value = "userName", required = false) String userName) throws UnsupportedEncodingException {
        if (StringUtil.isEmpty(vo.getTypeCode())) {
            return Result.error("typeCode不能为空！");
        }
        // The header is URL-decoded as UTF-8 so percent-encoded names become plain text. A new
        // type gets the same user as creator and updater. Without the header, the audit fields
        // keep whatever the request body carried.
        if (StringUtil.isNotEmpty(userName)) {
            vo.setCreateUser(URLDecoder.decode(userName, "UTF-8"));
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }
        return Result.success(dictionaryService.addDictionaryType(vo));
    }

    @ApiOperation(value = "编辑字典类型", notes = "编辑指定的字典类型")
    @RequestMapping(value = "/editDicType", method = RequestMethod.PUT)
    public Result editDicType(@RequestBody DictionaryTypeVo vo, @RequestHeader(value = "userName", required = false) String userName, @RequestHeader(value = "userId", required = false) String userId
    ) throws UnsupportedEncodingException {
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        // Only updateUser is stamped on edit, and the creator is not set here. The userId header
        // is accepted but not read.
        if (StringUtil.isNotEmpty(userName)) {
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }
        // delDicType also calls editDictionaryType to mark a type deleted, so a change to it
        // affects both endpoints.
        dictionaryService.editDictionaryType(vo);
        return Result.success();
    }

    @ApiOperation(value = "删除字典-校验删除", notes = "删除指定的字典数据")
    @RequestMapping(value = "/delDicType", method = RequestMethod.DELETE)
    public Result delDicType(@RequestBody DictionaryTypeVo vo) {
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        // Loads the stored type by id to get its typeCode, then counts the dictionary entries that
        // use that code. A type still referenced by any entry cannot be deleted.
        int linkCount = dictionaryService.countByTypeCode(dictionaryService.getDictionaryType(vo).getTypeCode());
        if (linkCount > 0) {
            // The client does not see a failure status: handlerException below catches this and
            // returns an error Result carrying this message with HTTP 200.
            throw new RuntimeException("字典类型已被关联，无法删除");
        } else {
            // Only delFlag is set and saved through the update call. No delete call is made.
            vo.setDelFlag(1);
            dictionaryService.editDictionaryType(vo);
        }
        return Result.success();
    }

    //-------------------------------------------------字典类型结束-------------------------------------------------

    //-------------------------------------------------字典开始-------------------------------------------------

    @ApiOperation(value = "字典列表-项目级分页", notes = "分页查询字典列表-项目级为空查平台级")
    @RequestMapping(value = "/getDicPage", method = RequestMethod.GET)
    public Result<PageInfo> getDicPage(@SpringQueryMap DictionaryVo vo) {
        // Filtering and paging are left to the service, and the value object is forwarded
        // unchecked.
        return Result.success(dictionaryService.getDicPage(vo));
    }

    @ApiOperation(value = "新增字典", notes = "新增一个字典数据")
    @RequestMapping(value = "/addDic", method = RequestMethod.POST)
    public Result<Dictionary> addDic(@RequestBody DictionaryVo vo, @RequestHeader(value = "userName", required = false) String userName) throws UnsupportedEncodingException {
        if (StringUtil.isEmpty(vo.getTypeCode())) {
            return Result.error("typeCode不能为空！");
        }
        if (StringUtil.isNotEmpty(userName)) {
            vo.setCreateUser(URLDecoder.decode(userName, "UTF-8"));
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }
        // New entries always start with delFlag 0, overriding any value sent in the body.
        vo.setDelFlag(0);
        return Result.success(dictionaryService.addDictionary(vo));
    }

    @ApiOperation(value = "编辑字典", notes = "编辑指定的字典数据")
    @RequestMapping(value = "/editDic", method = RequestMethod.PUT)
    public Result editDic(@RequestBody DictionaryVo vo, @RequestHeader(value = "userName", required = false) String userName) throws UnsupportedEncodingException {
        // Same rules as editDicType: the id is required and only the updater is stamped.
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        if (StringUtil.isNotEmpty(userName)) {
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }
        dictionaryService.editDictionary(vo);
        return Result.success();
    }

    @ApiOperation(value = "删除字典", notes = "删除指定的字典数据")
    @RequestMapping(value = "/delDic", method = RequestMethod.DELETE)
    public Result delDic(@RequestBody DictionaryVo vo) {
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        // This marks the entry deleted like delDicType does, but without any reference check
        // first.
        vo.setDelFlag(1);
        dictionaryService.editDictionary(vo);
        return Result.success();
    }

    @ApiOperation(value = "导入字典", notes = "excel文件导入字典")
    @RequestMapping(value = "/upload", method = RequestMethod.POST)
    public Result<Map<String, Object>> uploadFile(@RequestParam(value = "file", required = false) MultipartFile uploadFile, @RequestParam("typeCode") String typeCode
            , @RequestParam(value = "projectId", required = false) String projectId, @RequestHeader HttpHeaders httpHeaders
    ) throws UnsupportedEncodingException {
        // Caller identity is read through HeaderUtil from all request headers and passed to
        // loadExcel for auditing. The file parameter is optional, and its absence is left to the
        // service to handle.
        String userName = HeaderUtil.getUserName(httpHeaders);
        String userId = HeaderUtil.getUserId(httpHeaders);
        if (StringUtil.isEmpty(typeCode)) {
            return Result.error("typeCode不能为空！");
        }
        // Import failures are caught here, so the client gets the exception's own message even for
        // checked exceptions. handlerException would replace those with a generic message.
        try {
            return Result.success(dictionaryService.loadExcel(uploadFile, typeCode, userId, userName, projectId));
        } catch (Exception e) {
            e.printStackTrace();
            return Result.error(e.getMessage());
        }
    }
    //-------------------------------------------------字典结束-------------------------------------------------


    @ExceptionHandler(value = {Exception.class})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Result handlerException(HttpServletRequest request, Exception e) {
        e.printStackTrace();
        // Only RuntimeException messages reach the client. Any other exception, such as an
        // UnsupportedEncodingException from decoding a header, gets a fixed generic message. Since
        // the status is always OK, clients must inspect the Result to detect failure.
        if (e instanceof RuntimeException) {
            return Result.error(e.getMessage());
        }
        return Result.error("内部错误！");
    }


}
