// Stand-in for the maker's common Result class (not served by any registry): the members this project calls.
package com.fenrolor.adsp.common.common;

import lombok.Data;

/**
 * The reply of every endpoint: code 200 with the data on success, 500 with a message on error.
 */
@Data
public class Result<T> {

    private int code;

    private String msg;

    private T data;

    public static <T> Result<T> success() {
        return success(null);
    }

    public static <T> Result<T> success(T data) {
        Result<T> result = new Result<>();
        result.setCode(200);
        result.setMsg("success");
        result.setData(data);
        return result;
    }

    public static <T> Result<T> error(String msg) {
        Result<T> result = new Result<>();
        result.setCode(500);
        result.setMsg(msg);
        return result;
    }
}
