/*
 * Reads the status, result and memo entries of a payment result map into fields for later reading;
 * a null map leaves all three null.
 */
package com.drareza.paylib;

import java.util.Map;

/**
 * desc:支付宝 payV2 返回的结果
 */

public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            // Null input leaves every field null instead of throwing.
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Also prints memo, which has no getter, so it is only visible here.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
