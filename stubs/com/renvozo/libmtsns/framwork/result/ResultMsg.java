/*
 * Stand-in for the maker's SNS share SDK: the result a platform reports.
 */
package com.renvozo.libmtsns.framwork.result;

public class ResultMsg {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_START = -1001;
    public static final int RESULT_UNINSTALLED = -1006;
    public static final int RESULT_USER_CANCEL = -1008;
    public static final int RESULT_FAILED = -1011;

    private final int mResultCode;
    private final String mResultMsg;

    public ResultMsg(int resultCode, String resultMsg) {
        mResultCode = resultCode;
        mResultMsg = resultMsg;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    @Override
    public String toString() {
        return "ResultMsg{" + mResultCode + ", " + mResultMsg + "}";
    }
}
