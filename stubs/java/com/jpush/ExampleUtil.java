/* Stand-in for JPush demo helper code (com.jpush.ExampleUtil, copied into apps from the JPush
 * example, not part of any JPush artifact): only the string check the app uses. */
package com.jpush;

public class ExampleUtil {

    /** True for null, "" or a string of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
