/*
 * Two mutable static ints shared process-wide: count starts at zero, limit at five.
 */
package lang.arabisk.togermany.settings;

public class Limits {

    public static int count = 0;
    public static int limit = 5;

}
