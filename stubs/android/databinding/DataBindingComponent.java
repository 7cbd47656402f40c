// Stand-in for the DataBindingComponent interface that the data binding build step generates (it is
// not in the library AAR). The bindings here use no binding adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
