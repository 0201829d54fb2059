package androidx.databinding;

/**
 * The component interface data binding hands to each binding. The data binding compiler writes it
 * for the app; this app's binding adapters are all static, so it declares nothing.
 */
public interface DataBindingComponent {
}
