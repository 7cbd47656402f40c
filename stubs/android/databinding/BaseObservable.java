// Stand-in for the data binding library's BaseObservable (android.databinding, from an AAR that is
// not on the class path; Observable itself comes from the served com.android.databinding:baseLibrary).
package android.databinding;

import java.util.ArrayList;

public class BaseObservable implements Observable {
    private final ArrayList<OnPropertyChangedCallback> callbacks = new ArrayList<OnPropertyChangedCallback>();

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Tells every callback that the whole value changed (property id 0).
     */
    public void notifyChange() {
        ArrayList<OnPropertyChangedCallback> copy;
        synchronized (this) {
            copy = new ArrayList<OnPropertyChangedCallback>(callbacks);
        }
        for (OnPropertyChangedCallback callback : copy)
            callback.onPropertyChanged(this, 0);
    }
}
