package lib.common.rx.bus;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * App-wide event bus on RxJava 1. Subscriptions are kept per owner object so that an activity,
 * fragment or service can drop all of its own with unSubscribe(this).
 */
public class RxBus {
    private static volatile RxBus instance;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    private HashMap<String, CompositeSubscription> subscriptions;

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public static RxBus getDefault() {
        return getInstance();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    public synchronized void addSubscription(Object owner, Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new HashMap<>();
        }
        String key = keyOf(owner);
        CompositeSubscription set = subscriptions.get(key);
        if (set == null) {
            set = new CompositeSubscription();
            subscriptions.put(key, set);
        }
        set.add(subscription);
    }

    public synchronized void unSubscribe(Object owner) {
        if (subscriptions == null) {
            return;
        }
        String key = keyOf(owner);
        CompositeSubscription set = subscriptions.remove(key);
        if (set != null) {
            set.unsubscribe();
        }
    }

    private static String keyOf(Object owner) {
        return owner.getClass().getName() + "@" + System.identityHashCode(owner);
    }
}
