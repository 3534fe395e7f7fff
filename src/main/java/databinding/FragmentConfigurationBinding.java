/*
 * Binds the views of fragment_configuration. inflate builds the layout, adds it to parent only on
 * request and wraps its ScrollView root. The constructor then resolves each text field and button
 * once by id, so callers reach them as final fields instead of repeating lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.zariba.vipklaverjas.R;

/** The view binding of fragment_configuration.xml, as the build would generate it. */
public final class FragmentConfigurationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText targetUrlText;

  @NonNull
  public final EditText apiUrlText;

  @NonNull
  public final EditText socketUrlText;

  @NonNull
  public final EditText advertIdText;

  @NonNull
  public final Button urlEditButton;

  @NonNull
  public final Button apiEditButton;

  @NonNull
  public final Button socketEditButton;

  @NonNull
  public final Button idfaEditButton;

  @NonNull
  public final Button testCrashButton;

  @NonNull
  public final Button webDebugButton;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final Button restartButton;

  private FragmentConfigurationBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    // findViewById returns the first view with this id found under the root.
    this.targetUrlText = rootView.findViewById(R.id.targetUrlText);
    this.apiUrlText = rootView.findViewById(R.id.apiUrlText);
    this.socketUrlText = rootView.findViewById(R.id.socketUrlText);
    this.advertIdText = rootView.findViewById(R.id.advertIdText);
    this.urlEditButton = rootView.findViewById(R.id.urlEditButton);
    this.apiEditButton = rootView.findViewById(R.id.apiEditButton);
    this.socketEditButton = rootView.findViewById(R.id.socketEditButton);
    this.idfaEditButton = rootView.findViewById(R.id.idfaEditButton);
    this.testCrashButton = rootView.findViewById(R.id.testCrashButton);
    this.webDebugButton = rootView.findViewById(R.id.webDebugButton);
    this.applyButton = rootView.findViewById(R.id.applyButton);
    this.restartButton = rootView.findViewById(R.id.restartButton);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that the returned view is the layout's own root; with
    // true, inflate returns parent and the cast below would fail.
    View root = inflater.inflate(R.layout.fragment_configuration, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast holds only while the layout's root element is a ScrollView.
    return new FragmentConfigurationBinding((ScrollView) root);
  }
}
