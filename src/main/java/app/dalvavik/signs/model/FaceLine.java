/*
 * Turns the landmark trees of one face into straight line segments, one per parent–child link,
 * each tagged with its depth. A caller can then draw any leading fraction of a segment.
 * collectLines fills a caller-owned list by walking the trees depth first, and each FaceLine keeps
 * its own PathMeasure, so getPartialPath can be called every frame.
 */
package app.dalvavik.signs.model;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import java.util.List;

public class FaceLine {

    private int level;

    private Point startPoint;

    private PathMeasure measure;
    private Path segmentPath;

    private FaceLine(int level, ReadingResult.LandmarkNode start, ReadingResult.LandmarkNode end) {
        this.level = level;
        Path path = new Path();
        path.moveTo(start.posX, start.posY);
        path.lineTo(end.posX, end.posY);
        measure = new PathMeasure();
        measure.setPath(path, false);
        segmentPath = new Path();
        startPoint = new Point((int)start.posX, (int)start.posY);
    }

    public int getLevel() {
        return level;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    /**
     * Resets and returns the same Path object on every call, so the caller must use it before the
     * next call; with a length of 100 and percent 0.4, it runs from the start to 40 units along.
     */
    public Path getPartialPath(float percent) {
        segmentPath.reset();
        measure.getSegment(0.0f, measure.getLength() * percent, segmentPath, true);
        return segmentPath;
    }

    public static void collectLines(ReadingResult.FaceInfo faceInfo, List<FaceLine> lines) {
        lines.clear();
        for (ReadingResult.LandmarkNode root : faceInfo.nodes) {
            // Roots add no line of their own; level 0 marks the links from a root to its children.
            collectChildLines(lines, root, 0);
        }
    }

    private static void collectChildLines(List<FaceLine> lines, ReadingResult.LandmarkNode parent, int level) {
        for (ReadingResult.LandmarkNode child : parent.children) {
            lines.add(new FaceLine(level, parent, child));
            collectChildLines(lines, child, level + 1);
        }
    }

}
