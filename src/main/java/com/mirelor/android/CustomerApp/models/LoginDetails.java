package com.mirelor.android.CustomerApp.models;

/**
 * User name and password typed on the login screen; bound two-way to its fields.
 */
public class LoginDetails {

    public String Username = "";

    public String Password = "";

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
