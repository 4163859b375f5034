package io.realm.internal;

/**
 * Stand-in for Realm's RealmObjectProxy (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): the interface of the proxy classes Realm
 * generates for managed objects. The in-memory Realm keeps plain model objects and makes no
 * proxies, so no object implements it; models test for it before calling it.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
