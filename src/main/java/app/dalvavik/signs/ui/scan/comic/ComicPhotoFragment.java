/*
 * Photo-taking page of the comic flow, reusing TakePhotoFragment with its own layout and passing a
 * title and an index section through the fragment arguments under the keys "title" and "index".
 */
package app.dalvavik.signs.ui.scan.comic;

import android.os.Bundle;

import app.dalvavik.signs.R;
import app.dalvavik.signs.ui.scan.base.TakePhotoFragment;

public class ComicPhotoFragment extends TakePhotoFragment {
    public static ComicPhotoFragment newInstance(String title) {
        // Uses "first" as the index section, the same label ComicActivity reports when backing out
        // of its first page.
        return newInstanceWithIndex(title, "first");
    }

    public static ComicPhotoFragment newInstanceWithIndex(
        String title, String indexSection) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("index", indexSection);
        ComicPhotoFragment fragment = new ComicPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_take_comic_photo;
    }
}
