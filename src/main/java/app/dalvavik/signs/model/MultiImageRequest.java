/*
 * Gson request body carrying a list of Base64 images under one random UUID token made for each
 * instance.
 */
package app.dalvavik.signs.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class MultiImageRequest {

    @SerializedName("imageBase64List")
    public List<String> imageList;

    @SerializedName("token")
    public String requestToken = UUID.randomUUID().toString();
}
