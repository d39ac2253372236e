// Stand-in for the maker's common HeaderUtil (not served by any registry): the members this project calls.
package com.fenrolor.adsp.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.springframework.http.HttpHeaders;

/**
 * Reads the caller's user from the URL-encoded userName / userId headers; null when a header is absent.
 */
public class HeaderUtil {

    public static String getUserName(HttpHeaders httpHeaders) throws UnsupportedEncodingException {
        return decode(httpHeaders.getFirst("userName"));
    }

    public static String getUserId(HttpHeaders httpHeaders) throws UnsupportedEncodingException {
        return decode(httpHeaders.getFirst("userId"));
    }

    private static String decode(String value) throws UnsupportedEncodingException {
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }
}
