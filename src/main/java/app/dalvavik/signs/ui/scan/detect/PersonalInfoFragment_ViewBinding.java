/*
 * Wires PersonalInfoFragment's views and handlers. Each required view is found and stored in its
 * field. A TextWatcher forwards nickname edits, and debounced click listeners route taps to
 * showBirthdayPage, writeFinish and cancelSelectBirthday. Two views share writeFinish (ready and
 * close) and two share cancelSelectBirthday (back and done), which is why those methods branch on
 * the view id. Views carrying listeners are kept in fields so unbind can detach them. unbind
 * clears the fields, removes the watcher and listeners, and throws if called twice.
 */
package app.dalvavik.signs.ui.scan.detect;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.widget.DatePickerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
  private PersonalInfoFragment target;

  /**
   * View references here exist only so unbind can remove the listeners attached to them.
   */
  private View birthdayBackView;

  private View nicknameView;

  private TextWatcher nicknameTextWatcher;

  private View readyView;

  private View birthdayView;

  private View birthdayDoneView;

  private View closeView;

  public PersonalInfoFragment_ViewBinding(final PersonalInfoFragment target, View source) {
    this.target = target;

    View view;
    target.mInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mInfoLayout'", ViewGroup.class);
    target.mBirthdayLayout = Utils.findRequiredViewAsType(source, R.id.layout_birthday, "field 'mBirthdayLayout'", ViewGroup.class);
    // findRequiredView and castView are separate steps because the same view also needs the text
    // watcher.
    view = Utils.findRequiredView(source, R.id.et_nickname, "field 'mEtNickname' and method 'onTextChanged'");
    target.mEtNickname = Utils.castView(view, R.id.et_nickname, "field 'mEtNickname'", EditText.class);
    nicknameView = view;
    nicknameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.onTextChanged(charSequence);
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(nicknameTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'showBirthdayPage'");
    target.mTvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    birthdayView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not open
    // the page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBirthdayPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_ready, "field 'mFlReady' and method 'writeFinish'");
    target.mFlReady = Utils.castView(view, R.id.fl_ready, "field 'mFlReady'", FrameLayout.class);
    readyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on so writeFinish sees the fl_ready id and keeps the entered
        // values.
        target.writeFinish(p0);
      }
    });
    target.mDatePickerLayout = Utils.findRequiredViewAsType(source, R.id.ll_date_picker, "field 'mDatePickerLayout'", DatePickerLayout.class);
    // The back and done buttons are not stored in fragment fields; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.iv_birthday_back, "method 'cancelSelectBirthday'");
    birthdayBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSelectBirthday(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_birthday_done, "method 'cancelSelectBirthday'");
    birthdayDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSelectBirthday(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'writeFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the close view makes writeFinish clear both values before dismissing.
        target.writeFinish(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoLayout = null;
    target.mBirthdayLayout = null;
    target.mEtNickname = null;
    target.mTvBirthday = null;
    target.mFlReady = null;
    target.mDatePickerLayout = null;

    ((TextView) nicknameView).removeTextChangedListener(nicknameTextWatcher);
    nicknameTextWatcher = null;
    nicknameView = null;
    // Clearing each click listener stops late taps from reaching the unbound fragment.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    readyView.setOnClickListener(null);
    readyView = null;
    birthdayBackView.setOnClickListener(null);
    birthdayBackView = null;
    birthdayDoneView.setOnClickListener(null);
    birthdayDoneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
