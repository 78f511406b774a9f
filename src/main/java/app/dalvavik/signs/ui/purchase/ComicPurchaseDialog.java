/*
 * Shows a purchase dialog that differs from its base only in the reason string it supplies. The
 * static show() stores the caller's origin tag and home flag as fragment arguments, then shows the
 * dialog.
 */
package app.dalvavik.signs.ui.purchase;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;

public class ComicPurchaseDialog extends PurchaseDialog {

    public static void show(FragmentManager fm, String from, boolean isFromHome) {
        ComicPurchaseDialog dialog = new ComicPurchaseDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_home", isFromHome);
        bundle.putString("from", from);
        dialog.setArguments(bundle);

        // Shares this fragment tag with HandPurchaseDialog.
        dialog.show(fm, "PurchaseDialog");
    }

    @Override
    protected int getReasonRes() {
        return R.string.comic_purchase_reason1;
    }
}
