package io.realm;

/**
 * Stand-in for the Realm annotation processor's output for the app model BookingValidations
 * (io.realm: the served 10.x needs native libraries and a bytecode transformer that a JVM run
 * does not have): the accessor interface the model implements, one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface com_mirelor_android_CustomerApp_models_BookingValidationsRealmProxyInterface {

    String realmGet$ClientReferenceId();

    void realmSet$ClientReferenceId(String value);

    String realmGet$Value();

    void realmSet$Value(String value);

    Boolean realmGet$Mandatory();

    void realmSet$Mandatory(Boolean value);
}
