/*
 * Binds fragment_edit_field, a LinearLayout root that holds a text input layout, its value view
 * and three option text views. inflate inflates the layout and optionally attaches it, and the
 * constructor resolves each view once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import android.widget.LinearLayout;

import com.zariba.vipklaverjas.R;

/** The view binding of fragment_edit_field.xml, as the build would generate it. */
public final class FragmentEditFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout tlEditFieldValue;

  /**
   * Typed as a plain TextView, so callers see only TextView members here, whatever subclass the
   * layout declares.
   */
  @NonNull
  public final TextView teEditFieldValue;

  @NonNull
  public final TextView tvConfigurationLocalHost;

  @NonNull
  public final TextView tvConfigurationStaging;

  @NonNull
  public final TextView tvConfigurationLocalIp;

  private FragmentEditFieldBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tlEditFieldValue = rootView.findViewById(R.id.tlEditFieldValue);
    this.teEditFieldValue = rootView.findViewById(R.id.teEditFieldValue);
    this.tvConfigurationLocalHost = rootView.findViewById(R.id.tvConfigurationLocalHost);
    this.tvConfigurationStaging = rootView.findViewById(R.id.tvConfigurationStaging);
    this.tvConfigurationLocalIp = rootView.findViewById(R.id.tvConfigurationLocalIp);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the LinearLayout root, which the cast
    // below relies on; attachToParent true then also needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentEditFieldBinding((LinearLayout) root);
  }
}
