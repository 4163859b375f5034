package io.realm;

/**
 * Stand-in for Realm's RealmObject (io.realm: the served 10.x needs native libraries and a bytecode
 * transformer that a JVM run does not have): the base class of stored models. The in-memory Realm
 * stores the models' own fields, so the base class adds nothing.
 */
public abstract class RealmObject {
}
