/*
 * In-process event bus: post pushes any object to all current subscribers, and tObservable filters
 * that stream by class. Subscriptions can be grouped under an owner key with addSubscription and
 * cancelled together with unSubscribe, which also forgets the owner.
 */
package com.app.ffcs.rxjava;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * 进程内事件总线
 */
public class RxBus {

    private static RxBus one;

    /**
     * PublishSubject replays nothing, so subscribers see only events posted after they subscribe;
     * the serialized wrapper lets post be called from several threads.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    /**
     * Keyed by owner equality; an owner's composite is created on its first addSubscription.
     */
    private final Map<Object, CompositeSubscription> subscriptions = new HashMap<>();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (one == null) {
            one = new RxBus();
        }
        return one;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 之后发出的、属于 type 的事件
     */
    public <T> Observable<T> tObservable(Class<T> type) {
        // ofType matches with instanceof, so a subclass event such as RNEvent also reaches
        // observers of WebEvent.
        return bus.ofType(type);
    }

    public void addSubscription(Object owner, Subscription subscription) {
        CompositeSubscription composite = subscriptions.get(owner);
        if (composite == null) {
            composite = new CompositeSubscription();
            subscriptions.put(owner, composite);
        }
        // Once a composite has been unsubscribed it is removed from the map, so a later add for
        // the same owner starts a new composite.
        composite.add(subscription);
    }

    /**
     * 取消 owner 的全部订阅
     */
    public void unSubscribe(Object owner) {
        CompositeSubscription composite = subscriptions.remove(owner);
        if (composite != null) {
            composite.unsubscribe();
        }
    }
}
