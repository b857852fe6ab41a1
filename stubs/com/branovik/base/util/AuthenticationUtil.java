// Stand-in for AuthenticationUtil of the maker's shared library com.branovik.base: the user
// signed in on the current thread, set by the sign-in stand-in UsernameFilter.
package com.branovik.base.util;

public class AuthenticationUtil {

    private static final ThreadLocal<String> CURRENT_USERNAME = new ThreadLocal<>();

    public static String getCurrentUsername() {
        return CURRENT_USERNAME.get();
    }

    public static void setCurrentUsername(String username) {
        CURRENT_USERNAME.set(username);
    }
}
