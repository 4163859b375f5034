package io.realm;

/**
 * Stand-in for Realm's FieldAttribute (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): attributes of a schema field. Only the one
 * this project uses.
 */
public enum FieldAttribute {
    PRIMARY_KEY
}
