/*
 * Bottom-sheet dialog that collects a nickname and a birthday on two pages, an info page and a
 * date-picker page, switched by visibility. The ready button is enabled only while both values are
 * non-empty. On dismissal the listener receives the current values. The close icon clears both to
 * empty strings first, and the caller treats that as cancellation.
 */
package app.dalvavik.signs.ui.scan.detect;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseBottomSheetDialog;
import app.dalvavik.signs.widget.CustomFontTextView;
import app.dalvavik.signs.widget.DatePickerLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

public class PersonalInfoFragment extends BaseBottomSheetDialog {
    @BindView(R.id.fl_ready)
    FrameLayout mFlReady;
    @BindView(R.id.et_nickname)
    EditText mEtNickname;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.layout_info)
    ViewGroup mInfoLayout;
    @BindView(R.id.layout_birthday)
    ViewGroup mBirthdayLayout;
    @BindView(R.id.ll_date_picker)
    DatePickerLayout mDatePickerLayout;


    /**
     * Holds the text of the nickname field as it changes; null until the first edit.
     */
    private String nickname;
    /**
     * Null until a date is confirmed with the done button.
     */
    private String birthday;

    private DismissListener dismissListener;

    static void show(FragmentManager fragmentManager, DismissListener listener) {
        PersonalInfoFragment infoFragment = new PersonalInfoFragment();
        infoFragment.dismissListener = listener;
        infoFragment.show(fragmentManager, "PersonalInfoFragment");
    }

    @Override
    protected boolean handleBackPressed() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_info;
    }

    @Override
    protected void onViewReady() {
        mEtNickname.setTypeface(CustomFontTextView.FontLoader.getTypeface(0));
        updateReadyState();
    }

    @OnClick
    void showBirthdayPage() {
        mInfoLayout.setVisibility(View.GONE);
        mBirthdayLayout.setVisibility(View.VISIBLE);
    }

    @OnClick
    void cancelSelectBirthday(View view) {
        // Only the done button stores the picked date. The back button keeps the previous
        // birthday, and both buttons return to the info page.
        if (view.getId() == R.id.fl_birthday_done) {
            birthday = mDatePickerLayout.getDate();
            mTvBirthday.setText(birthday);
            // Switches the label to a fixed text color once it shows a chosen date.
            mTvBirthday.setTextColor(0xFF4A4A4A);
        }
        mInfoLayout.setVisibility(View.VISIBLE);
        mBirthdayLayout.setVisibility(View.GONE);
        updateReadyState();
    }

    @OnClick
    void writeFinish(View view) {
        if (view.getId() == R.id.iv_close) {
            // Clearing both makes the listener see empty strings. The ready button skips this and
            // keeps the entered values.
            nickname = birthday = "";
        }
        // Dismissing triggers onDismiss below, which delivers the values to the listener.
        dismissAllowingStateLoss();
    }

    @OnTextChanged
    void onTextChanged(CharSequence text) {
        // Every edit updates the stored nickname, so the ready state tracks the field. An empty
        // field disables ready again.
        nickname = text.toString();
        updateReadyState();
    }

    private void updateReadyState() {
        // TextUtils.isEmpty is true for null, so ready stays disabled until a birthday is picked.
        mFlReady.setEnabled(!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(birthday));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is set only through show(), so a dialog created any other way reports
        // nothing.
        if (null != dismissListener) {
            dismissListener.onDismiss(nickname, birthday);
        }
    }

    interface DismissListener {
        void onDismiss(String nickname, String birthday);
    }
}
