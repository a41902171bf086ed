/* Stand-in for the maker's device library (not available from any registry): the portal login of a user,
   sent as HTTP Basic authorization by the connectivity classes. */
package com.lelibrary.androidlelibrary.config;

public class HarborCredentials {
    private final String userName;
    private final String password;
    private final int prefixIndex;

    public HarborCredentials(String userName, String password, int prefixIndex) {
        this.userName = userName;
        this.password = password;
        this.prefixIndex = prefixIndex;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getPrefixIndex() {
        return prefixIndex;
    }
}
