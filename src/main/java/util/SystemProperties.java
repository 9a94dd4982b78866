/*
 * Calls the hidden set(String, String) by reflection. If the class or method is missing, or the
 * call itself throws, the stack trace is printed and set returns normally.
 */
package util;

/**
 * Sets Android's hidden android.os.SystemProperties through reflection.
 */
public class SystemProperties {

    public static void set(String key, String value) {
        try {
            Class.forName("android.os.SystemProperties")
                    .getMethod("set", String.class, String.class)
                    .invoke(null, key, value);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
