package androidx.databinding;

/**
 * The component interface the data-binding compiler generates for the app; the app's layouts use
 * no binding adapters of their own, so it has no members.
 */
public interface DataBindingComponent {
}
