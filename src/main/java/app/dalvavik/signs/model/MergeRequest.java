/*
 * Gson request body pairing a merge image with a template image, plus a random token for each
 * instance and optional baby file name, sex and color.
 */
package app.dalvavik.signs.model;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class MergeRequest {
    @SerializedName("mergeImageBase64")
    public String mergeImageBase64;

    @SerializedName("templateImageBase64")
    public String templateImageBase64;

    @SerializedName("token")
    public String requestToken = UUID.randomUUID().toString();

    @SerializedName("babyFileName")
    public String babyFileName;

    /**
     * Boxed, so the no-argument constructor leaves sex and color null, and Gson by default leaves
     * null fields out of the JSON.
     */
    @SerializedName("sex")
    public Integer sex;

    @SerializedName("color")
    public Integer color;

    public MergeRequest() {
    }

    public MergeRequest(int sex, int color) {
        this.sex = sex;
        this.color = color;
    }
}
