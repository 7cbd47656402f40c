// Stand-in for the data binding component under the obfuscated name the generated bindings import
// (android.databinding.d): the build's DataBindingComponent.
package android.databinding;

public interface d extends DataBindingComponent {
}
