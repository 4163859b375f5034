package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Realm's @PrimaryKey (io.realm: the served 10.x needs native libraries and a bytecode
 * transformer that a JVM run does not have): marks the field that identifies a stored object;
 * copyToRealmOrUpdate matches on it. Kept at run time, as the in-memory Realm reads it by
 * reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
