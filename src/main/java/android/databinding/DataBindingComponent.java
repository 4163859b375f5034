package android.databinding;

/**
 * Passed to the binding classes. The app defines no binding adapters of its own, so this
 * component has no members.
 */
public interface DataBindingComponent {
}
