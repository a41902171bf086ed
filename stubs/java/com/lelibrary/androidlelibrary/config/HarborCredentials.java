/* Stand-in for the maker's device library (not available from any registry): the portal login of a user,
   sent as HTTP Basic authorization by the connectivity classes. */
package com.lelibrary.androidlelibrary.config;

public class HarborCredentials {
    private final String userName;
    private final String password;

    /** One portal here: the prefix index that picks it is not needed. */
    public HarborCredentials(String userName, String password, int prefixIndex) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
