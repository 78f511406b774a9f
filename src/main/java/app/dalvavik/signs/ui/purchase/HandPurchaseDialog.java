/*
 * Shows a purchase dialog that differs from its base only in the reason string it returns. The
 * static show() stores the origin tag and home flag as arguments before showing it.
 */
package app.dalvavik.signs.ui.purchase;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;

public class HandPurchaseDialog extends PurchaseDialog {

    public static void show(FragmentManager fm, String from, boolean isFromHome) {
        HandPurchaseDialog dialog = new HandPurchaseDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_home", isFromHome);
        bundle.putString("from", from);
        dialog.setArguments(bundle);

        dialog.show(fm, "PurchaseDialog");
    }

    @Override
    protected int getReasonRes() {
        // This reason string resource is the only thing that sets this dialog apart from
        // ComicPurchaseDialog.
        return R.string.hand_purchase_reason1;
    }
}
