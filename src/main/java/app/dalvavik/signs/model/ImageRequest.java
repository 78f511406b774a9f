/*
 * Gson request body with one Base64 image and a random UUID token made anew for each instance.
 */
package app.dalvavik.signs.model;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ImageRequest {

    @SerializedName("imageBase64")
    public String imageBase64;

    @SerializedName("token")
    public String requestToken = UUID.randomUUID().toString();
}
