/*
 * Holder that inflates its layout against the parent without attaching it. It offers helpers that
 * set text, images, backgrounds and visibility by view id. Views that have been looked up are
 * cached per id, so repeated binds skip findViewById. bind is the hook that subclasses override to
 * fill the views for an item.
 */
package app.dalvavik.signs.common;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T extends MultiItem> extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    protected BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        // A failed lookup is stored as null, so an id that is not in the layout is searched again
        // on every call and returns null each time.
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (V) v;
    }

    public void setText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
    }

    public void setTextRes(int viewId, int textRes) {
        TextView textView = findView(viewId);
        textView.setText(textRes);
    }

    public void setImageRes(int viewId, int drawableRes) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(drawableRes);
    }

    public void setBackgroundRes(int viewId, int drawableRes) {
        View view = findView(viewId);
        view.setBackgroundResource(drawableRes);
    }

    public void show(int... viewIds) {
        for (int viewId : viewIds) {
            View v = findView(viewId);
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hide(int... viewIds) {
        for (int viewId : viewIds) {
            View v = findView(viewId);
            // GONE rather than INVISIBLE, so hidden views take up no space in the layout.
            v.setVisibility(View.GONE);
        }
    }

    public void setVisible(int viewId, boolean visible) {
        View v = findView(viewId);
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bind(T item, int position) {
    }

}
