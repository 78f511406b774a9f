/*
 * Shows three text rows for wealth, career and love, filled from detectResult's randomWealth,
 * randomCareer and randomLove. Texts longer than five lines are clamped, with an expand control.
 * refreshItems rebuilds all three rows with fresh calls and redraws. A click on the control marks
 * its item expanded. Because that flag lives on the item, the row stays open until refreshItems
 * replaces the items.
 */
package app.dalvavik.signs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseRecyclerAdapter;
import app.dalvavik.signs.common.BaseViewHolder;
import app.dalvavik.signs.model.FortuneContent;
import app.dalvavik.signs.model.TextItem;
import app.dalvavik.signs.util.ResourceUtils;

import java.util.ArrayList;

public class HandCommonAdapter extends BaseRecyclerAdapter<TextItem> {

    /**
     * Parsed once in the constructor and reused by every refreshItems call.
     */
    private FortuneContent detectResult;

    public HandCommonAdapter() {
        String raw = ResourceUtils.readRawResourceText(R.raw.detect_result);
        detectResult = new Gson().fromJson(raw, FortuneContent.class);
        refreshItems();
    }

    public void refreshItems() {
        // items is still null on the first call, made from the constructor; later calls clear and
        // refill the same list.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new TextItem(R.string.hand_result_wealth, detectResult.randomWealth()));
        items.add(new TextItem(R.string.hand_result_career, detectResult.randomCareer()));
        items.add(new TextItem(R.string.hand_result_love, detectResult.randomLove()));
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    private BaseViewHolder createHolder(ViewGroup parent) {
        return new BaseViewHolder<TextItem>(parent, R.layout.item_scan_hand_common) {

            @Override
            public void bind(TextItem item, int position) {
                TextView textView = findView(R.id.hand_content_desc);
                setTextRes(R.id.hand_content_title, item.titleRes);
                setText(R.id.hand_content_desc, item.text);
                findView(R.id.iv_expaned).setOnClickListener(v -> onExpandClick(item, v));

                if (!item.expanded) {
                    // A reused holder may still hold another text's clamp or expansion, so the
                    // lines are counted again on every bind. Posted because getLineCount()
                    // returns 0 until the text has been laid out.
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.post(() -> checkLineCount(textView));
                }

                // Expanded rows show every line and hide the control.
                if (item.expanded) {
                    textView.setMaxLines(Integer.MAX_VALUE);
                    setVisible(R.id.iv_expaned, false);
                }
            }

            // The full redraw rebinds this row, which then takes the expanded branch.
            private void onExpandClick(TextItem item, View v) {
                item.setExpanded(true);
                notifyDataSetChanged();
            }

            // For example, 6 laid-out lines are clamped to 5 and the control is shown, while 5 or
            // fewer lines hide it.
            private void checkLineCount(TextView view) {
                if (view.getLineCount() > 5) {
                    view.setMaxLines(5);
                    setVisible(R.id.iv_expaned, true);
                } else {
                    setVisible(R.id.iv_expaned, false);
                }
            }
        };
    }
}
