/*
 * Splits a URL at '?' into the part before it and its query, and parses the query into a
 * name-to-value map. Both steps trim and lowercase the whole input first, so returned keys and
 * values are lowercase. A null input throws NullPointerException at trim.
 */
package com.drareza.common.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlHelper {


    /*

    对url进行处理，取page

    */

    public static String urlPage(String url) {

        url = url.trim().toLowerCase();

        String[] array = url.split("[?]");

        // No '?' or nothing after it, as in "a.html?", leaves one element, so the result is null.
        if (url.length() > 0 && array.length > 1 && array[0] != null)

            return array[0];

        else

            return null;

    }


    /*

    对url进行处理，取query（？后面的部分）

    */

    private static String truncateUrlPage(String str) {

        // 过滤空格

        str = str.trim().toLowerCase();

        String[] array = str.split("[?]");

        if (str.length() > 1 && array.length > 1 && array[1] != null)

            return array[1];

        else

            return null;

    }


    /*

    对url的query进行处理，方便使用

    */

    public static Map<String, String> getUrlParamsMap(String str) {

        Map<String, String> map = new HashMap<>();

        str = truncateUrlPage(str);

        if (str == null)

            return map;


        String[] array = str.split("[&]");

        for (String paramPair : array) {

            // For "k=v=w" only v is kept, and a later duplicate key overwrites the earlier one.
            String[] arraySecond = paramPair.split("[=]");

            // 注意判断array[1]是否存在，否则会出现ArrayIndexOutOfBoundsException
            if (arraySecond.length > 1)

                map.put(arraySecond[0], arraySecond[1]);

            else {

                if (!arraySecond[0].isEmpty())

                    // 如果只有参数没有值，那么将值长度设为0

                    map.put(arraySecond[0], "");

            }

        }

        return map;

    }

}
