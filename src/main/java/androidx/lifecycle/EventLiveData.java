package androidx.lifecycle;

/**
 * A MutableLiveData whose version counter is readable outside this package, so an observer can
 * tell values set before it attached from new ones (see livedatabus.EventObserver). It has to
 * live in androidx.lifecycle because LiveData.getVersion() is package-private.
 */
public class EventLiveData<T> extends MutableLiveData<T> {

    public EventLiveData() {
        super();
    }

    public EventLiveData(T value) {
        super(value);
    }

    @Override
    public int getVersion() {
        return super.getVersion();
    }
}
