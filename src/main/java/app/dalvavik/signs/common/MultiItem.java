/*
 * List item that carries a fixed view type, which the adapter uses to choose the holder and
 * layout.
 */
package app.dalvavik.signs.common;

public class MultiItem {

    private int viewType;

    public MultiItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

}
