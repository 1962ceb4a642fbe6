package androidx.databinding;

/**
 * What the data-binding compiler generates for an app: the component that supplies binding
 * adapters. This app's layouts use no instance adapters, so it declares none.
 */
public interface DataBindingComponent {
}
