/*
 * Reads dictionary rows parsed from a spreadsheet one at a time, checks the required fields, and
 * buffers the rows that pass. Every 100 buffered rows are handed to DictionaryService.dealExcel,
 * and whatever remains is handed over once parsing ends. The caller's map is shared state: the
 * listener writes "count" and "realCount" into it, reads "typeCode" from it when saving, and
 * appends one message per rejected row to the list stored under "importMsgList".
 */
package com.fenrolor.tools.dictionary.sdk.listener;

import com.fenrolor.tools.dictionary.sdk.bean.DictionaryData;
import com.fenrolor.tools.dictionary.sdk.service.DictionaryService;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.excel.util.ListUtils;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DicDataListener implements ReadListener<DictionaryData> {

    private static final Logger log = LoggerFactory.getLogger(DicDataListener.class);

    /**
     * 每隔100条存储数据库，然后清理list ，方便内存回收
     */
    private static final int BATCH_COUNT = 100;

    /**
     * Rows seen so far, rejected ones included; its value is the row number written into each
     * message.
     */
    private volatile int count = 0;


    /**
     * Rows that passed every check and were buffered for saving.
     */
    private volatile int realCount = 0;


    private List<DictionaryData> cachedDataList = ListUtils.newArrayListWithExpectedSize(BATCH_COUNT);

    private List<String> importMsgList;

    private Map<String, Object> map;

    private String userId;
    private String userName;

    /**
     * 用于存储解析出的数据的字典服务
     */
    private DictionaryService dictionaryService;

    /**
     * 每次创建Listener的时候需要把spring管理的类传进来
     */
    public DicDataListener(DictionaryService dictionaryService, Map<String, Object> map, String userId, String userName) {
        this.dictionaryService = dictionaryService;
        this.map = map;
        this.userId = userId;
        this.userName = userName;
        map.put("realCount", 0);
        // The map must already hold a List<String> under "importMsgList"; otherwise this field is
        // null and the first rejected row throws NullPointerException.
        this.importMsgList = (List<String>) map.get("importMsgList");
    }

    /**
     * 这个每一条数据解析都会来调用
     */
    @Override
    public void invoke(DictionaryData data, AnalysisContext context) {
        count++;
        map.put("count", count);
        log.info("解析到一条数据:{}", JSON.toJSONString(data));
        // The checks run in this order, and only the first failure is reported: a row with both
        // code and name empty gets only the "value empty" message and is skipped.
        if (StringUtils.isEmpty(data.getCode())) {
            importMsgList.add("第"+count+"行数据字典值为空！");
            return;
        } else if (StringUtils.isEmpty(data.getCodeName())) {
            importMsgList.add("第"+count+"行数据字典名称为空！");
            return;
        } else if (StringUtils.isEmpty(data.getOrderNum())) {
            importMsgList.add("第"+count+"行排序为空！");
            return;
        } else if (!StringUtils.isNumeric(data.getOrderNum())) {
            importMsgList.add("第"+count+"行排序非数字！");
            return;
        } else {
            realCount++;
            map.put("realCount", realCount);
            cachedDataList.add(data);
        }
        // 达到BATCH_COUNT了，需要去存储一次数据库，防止数据几万条数据在内存，容易OOM
        if (cachedDataList.size() >= BATCH_COUNT) {
            saveData();
            // 存储完成清理 list
            cachedDataList = ListUtils.newArrayListWithExpectedSize(BATCH_COUNT);
        }
    }

    /**
     * 所有数据解析完成了 都会来调用
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 这里也要保存数据，确保最后遗留的数据也存储到数据库
        saveData();
        log.info("所有数据解析完成！");
    }

    /**
     * Called with a full buffer from invoke and once more from doAfterAllAnalysed; dealExcel
     * returns at once on an empty list, and typeCode falls back to "" if the map lacks it.
     */
    private void saveData() {
        log.info("{}条数据，开始存储数据库！", cachedDataList.size());
        String typeCode = MapUtils.getString(map, "typeCode", "");
        dictionaryService.dealExcel(cachedDataList, typeCode, userId, userName);
        log.info("存储数据库成功！");
    }
}
