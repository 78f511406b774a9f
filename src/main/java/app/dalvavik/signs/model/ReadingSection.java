/*
 * A titled text section that passes 4100 to MultiItem. It stores the expand state handed to it
 * through ExpandableTextView.OnExpandStateListener, starting at 0, so the state is kept on the
 * item itself.
 */
package app.dalvavik.signs.model;

import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.widget.ExpandableTextView;

public class ReadingSection extends MultiItem implements ExpandableTextView.OnExpandStateListener {

    private String title;
    private String content;

    private int expandState;

    public ReadingSection(String title, String content) {
        super(4100);
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void setState(int state) {
        expandState = state;
    }

    @Override
    public int getState() {
        return expandState;
    }
}
