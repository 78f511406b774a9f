/*
 * Gson model of an analysis reply: result text, an optional baby file name, and a list of faces.
 * Each face has a score and a tree of landmark points that FaceLine.collectLines walks. The key
 * nodeList names both a face's root nodes and each node's children.
 */
package app.dalvavik.signs.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadingResult {

    @SerializedName("result")
    public String analysisResult;

    @SerializedName("babyFileName")
    public String babyFileName;

    @SerializedName("faceList")
    public List<FaceInfo> faceList;

    public static class FaceInfo {
        @SerializedName("score")
        public float score;
        @SerializedName("nodeList")
        public List<LandmarkNode> nodes;
    }

    public static class LandmarkNode {
        @SerializedName("x")
        public float posX;
        @SerializedName("y")
        public float posY;
        @SerializedName("nodeList")
        public List<LandmarkNode> children;
    }
}
