/*
 * Gson model for a palm recognition reply: the number of results, a list of items that each carry
 * only a class name, and error code and message fields.
 */
package app.dalvavik.signs.engine.palmscan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 手相识别的接口返回的数据模型
 */
public class PalmScanResult {

    /**
     * Stays 0 when the reply has no result_num key.
     */
    @SerializedName("result_num")
    private int resultNum;

    /**
     * Null when the reply has no "result" key, so callers check it before iterating.
     */
    @SerializedName("result")
    private List<Item> results;


    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("error_message")
    private String errorMessage;

    public int getResultNum() {
        return resultNum;
    }

    public List<Item> getResults() {
        return results;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static class Item {
        @SerializedName("classname")
        private String className;

        public String getClassName() {
            return className;
        }
    }
}
