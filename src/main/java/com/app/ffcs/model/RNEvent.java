package com.app.ffcs.model;

/**
 * 发往 RN 的事件；与 WebEvent 分开的类型，RxBus 按类型区分订阅者
 */
public class RNEvent extends WebEvent {

    public RNEvent(String op) {
        super(op);
    }
}
