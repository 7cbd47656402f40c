// Stand-in for the data binding library's DataBindingComponent (android.databinding.d as the
// generated bindings import it; not served). The bindings here use no binding adapters, so it
// has no members.
package android.databinding;

public interface d {
}
