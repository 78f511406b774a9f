/*
 * Builds the list shown after a reading: a header row holding the entered name and birthday,
 * followed by sections built by the parsed JSON content from that header. View type 4099 gets the
 * header layout, with an avatar and four score gauges. Every other type gets the section layout,
 * where the body text may be collapsed behind a "more" link that expands it.
 */
package app.dalvavik.signs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseRecyclerAdapter;
import app.dalvavik.signs.common.BaseViewHolder;
import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.model.FortuneContent;
import app.dalvavik.signs.model.NameFortune;
import app.dalvavik.signs.model.ReadingSection;
import app.dalvavik.signs.util.ImageLoader;
import app.dalvavik.signs.util.ResourceUtils;
import app.dalvavik.signs.widget.DetectScoreView;
import app.dalvavik.signs.widget.ExpandableTextView;

import java.util.ArrayList;

public class DetectResultAdapter extends BaseRecyclerAdapter<MultiItem> {

    public DetectResultAdapter(String name, String birthDay) {
        // The raw JSON is read and parsed with Gson on the calling thread every time an adapter is
        // constructed.
        String raw = ResourceUtils.readRawResourceText(R.raw.detect_result);
        FortuneContent content = new Gson().fromJson(raw, FortuneContent.class);
        items = new ArrayList<>();
        NameFortune nameFortune = new NameFortune(name, birthDay);
        items.add(nameFortune);
        items.addAll(content.buildSections(nameFortune));
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only 4099 selects the header; any other type, including one added later, falls to the
        // section layout.
        if (viewType == 4099) {
            return createOverviewHolder(parent);
        } else {
            return createCommonHolder(parent);
        }
    }

    private BaseViewHolder<NameFortune> createOverviewHolder(ViewGroup parent) {
        return new BaseViewHolder<NameFortune>(parent, R.layout.item_detect_result_overview) {
            @Override
            public void bind(NameFortune item, int position) {
                // The avatar always comes from the cached image named "detect.jpg", whatever the
                // item holds.
                ImageLoader.loadFromCache(findView(R.id.iv_avatar), "detect.jpg");
                setText(R.id.tv_name, item.getName());
                setText(R.id.tv_birthday, item.getBirthday());
                //score
                bindScore(R.id.score_love, item.getLoveScore());
                bindScore(R.id.score_wealth, item.getWealthScore());
                bindScore(R.id.score_career, item.getCareerScore());
                bindScore(R.id.score_health, item.getHealthScore());
            }

            private void bindScore(int scoreViewId, int score) {
                DetectScoreView view = findView(scoreViewId);
                view.setScore(score);
            }
        };
    }

    private BaseViewHolder<ReadingSection> createCommonHolder(ViewGroup parent) {
        return new BaseViewHolder<ReadingSection>(parent, R.layout.item_detect_result_common) {
            @Override
            public void bind(ReadingSection item, int position) {
                setText(R.id.tv_result_title, item.getTitle());

                ExpandableTextView textView = findView(R.id.tv_result_content);
                textView.setText(item.getContent());
                // Only a result of 1 shows the "more" link; any other value hides it. Visibility
                // is set on every bind because a reused holder keeps the previous row's state.
                int result = textView.applyExpandState(item);

                TextView more = findView(R.id.tv_result_more);
                more.setVisibility(result == 1 ? View.VISIBLE : View.GONE);
                // The listener is replaced on each bind so it captures this row's item and text
                // view; the tapped view is passed on to animateExpand.
                more.setOnClickListener(v -> bindMoreClick(textView, item, v));
            }

            private void bindMoreClick(ExpandableTextView textView, ReadingSection item, View v) {
                textView.animateExpand(item, v);
            }
        };
    }
}
