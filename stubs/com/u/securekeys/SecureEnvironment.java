// Stand-in for the secure key store, which hides its values from readers: it holds no keys and
// decodes nothing. A key's value is the system property of that name, empty when unset.
package com.u.securekeys;

public class SecureEnvironment {
    public static String getString(String key) {
        return System.getProperty(key, "");
    }
}
