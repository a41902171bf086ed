/* Stand-in for the maker's device library (not available from any registry): the BLE password a smart
   device has when the portal names none for it. */
package com.lelibrary.androidlelibrary.config;

public enum DefaultPassword {
    PWD_DEFAULT("123456");

    private final String password;

    DefaultPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
