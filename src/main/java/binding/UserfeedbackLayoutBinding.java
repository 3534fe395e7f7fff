/*
 * Wires the feedback form through text watchers and a LiveData observer set up in setViewModel, so
 * the binding's expression hooks below stay empty.
 */
package binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import com.fenrivel.base.viewmodel.UserFeedbackViewModel;
import com.zariba.vipklaverjas.R;

import databinding.UserFeedbackBinding;

/**
 * Binds userfeedback_layout.xml to its view model, as the layout's expressions would: the email
 * and comment inputs write the view model's email and comment, and Submit is enabled while its
 * valid holds.
 */
public class UserfeedbackLayoutBinding extends UserFeedbackBinding {
  public UserfeedbackLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.feedbackInput), root.findViewById(R.id.commentInput),
        root.findViewById(R.id.submitButton), root.findViewById(R.id.cancelButton));
    root.setTag(null);
    // Submit stays disabled until the view model's valid reports true.
    submitButton.setEnabled(false);
  }

  @Override
  public void setViewModel(@Nullable UserFeedbackViewModel viewModel) {
    mViewModel = viewModel;
    // A null model is stored but gets no watchers or observer.
    if (viewModel == null) {
      return;
    }
    // Binding runs one way: typing updates the LiveData, but LiveData changes are never written
    // back into the inputs.
    bindText(feedbackInput, viewModel.getEmail());
    bindText(commentInput, viewModel.getComment());
    // Boolean.TRUE.equals maps a null value to false, so Submit is enabled only for an explicit
    // true.
    viewModel.getValid().observe(getLifecycleOwner(), valid -> submitButton.setEnabled(Boolean.TRUE.equals(valid)));
  }

  private static void bindText(EditText input, MutableLiveData<String> value) {
    input.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Each keystroke replaces the whole value with the current text, e.g. typing "a" then "b"
        // sets "a" and then "ab".
        value.setValue(text.toString());
      }

      @Override
      public void afterTextChanged(Editable text) {
      }
    });
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only variable id 1 is handled, as the view model; any other id returns false as not set.
    if (variableId == 1) {
      setViewModel((UserFeedbackViewModel) variable);
      return true;
    }
    return false;
  }

  /**
   * Nothing is ever pending, since setViewModel applies everything at once and the listeners push
   * later changes.
   */
  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
