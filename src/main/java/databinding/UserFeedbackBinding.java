/*
 * Holds the four views of the feedback form together with the view model they are bound to. A
 * concrete subclass implements setViewModel, which stores the model in mViewModel for getViewModel
 * to return.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenrivel.base.viewmodel.UserFeedbackViewModel;

/**
 * The data binding of userfeedback_layout.xml with its viewModel variable, as the build would
 * generate it; binding.UserfeedbackLayoutBinding binds the views.
 */
public abstract class UserFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button cancelButton;

  /**
   * Null until setViewModel has been given a model.
   */
  @Nullable
  protected UserFeedbackViewModel mViewModel;

  protected UserFeedbackBinding(Object bindingComponent, View root, int localFieldCount, EditText feedbackInput,
      EditText commentInput, Button submitButton, Button cancelButton) {
    // localFieldCount is the number of observable fields for which ViewDataBinding keeps
    // listeners.
    super(bindingComponent, root, localFieldCount);
    this.feedbackInput = feedbackInput;
    this.commentInput = commentInput;
    this.submitButton = submitButton;
    this.cancelButton = cancelButton;
  }

  public abstract void setViewModel(@Nullable UserFeedbackViewModel viewModel);

  @Nullable
  public UserFeedbackViewModel getViewModel() {
    return mViewModel;
  }
}
