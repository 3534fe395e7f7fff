/*
 * Binds fragment_debug_log, whose root is itself a RecyclerView. inflate adds the inflated view to
 * parent only on request and wraps it, and the constructor then looks up logRecycler by id under
 * that root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.recyclerview.widget.RecyclerView;

import com.zariba.vipklaverjas.R;

/** The view binding of fragment_debug_log.xml, as the build would generate it. */
public final class FragmentDebugLogBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView logRecycler;

  private FragmentDebugLogBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
    // findViewById checks the view it is called on first, so if the root carries this id,
    // logRecycler is the root itself.
    this.logRecycler = rootView.findViewById(R.id.logRecycler);
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_debug_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentDebugLogBinding((RecyclerView) root);
  }
}
