/*
 * Converts loosely typed values to double, int or long without throwing. Boxed numbers of the
 * matching types are unboxed or cast directly. Any other value is parsed from its toString with
 * commas removed. Null, empty or unparseable input returns the given default, which is 0 in the
 * one-argument forms.
 */
package sunmi.common.utils;

public class NumberHelper {

    public static double toDouble(Object value) {
        return toDouble(value, 0);
    }

    public static double toDouble(Object value, double deFault) {
        if (value == null) {
            return deFault;
        }

        if (value instanceof Double) {
            return (Double) value;
        }

        String str = value.toString();
        if ("".equals(str)) {
            return deFault;
        }
        // Commas are stripped before parsing, so "1,234.5" parses as 1234.5 instead of falling
        // back to the default.
        str = str.replace(",", "");
        try {
            return Double.parseDouble(str);
        } catch (RuntimeException e) {
            return deFault;
        }
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value, int deFault) {
        if (value == null) {
            return deFault;
        }

        if (value instanceof Integer) {
            return (Integer) value;
        }

        if (value instanceof Long) {
            // Narrowing a long keeps only its low 32 bits, so a value beyond int range wraps
            // around instead of clamping.
            return (int) (long) (Long) value;
        }

        if (value instanceof Double) {
            // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
            return (int) (double) (Double) value;
        }

        String str = value.toString();
        if ("".equals(str)) {
            return deFault;
        }
        str = str.replace(",", "");

        double num;
        try {
            // Strings are parsed as double before the cast, so "3.7" yields 3 rather than the
            // default. A string value past int range clamps to Integer.MAX_VALUE or MIN_VALUE.
            num = Double.parseDouble(str);
        } catch (RuntimeException e) {
            return deFault;
        }
        return (int) num;
    }

    public static long toLong(Object value) {
        return toLong(value, 0);
    }

    public static long toLong(Object value, long deFault) {
        if (value == null) {
            return deFault;
        }

        if (value instanceof Integer) {
            return (int) value;
        }

        if (value instanceof Long) {
            return (Long) value;
        }

        if (value instanceof Double) {
            return (long) (double) (Double) value;
        }

        String str = value.toString();
        if ("".equals(str)) {
            return deFault;
        }
        str = str.replace(",", "");

        double num;
        try {
            // Parsing through double means a string like "12.9" gives 12. Digits beyond double
            // precision are lost, so a very large integer string may not come back exactly.
            num = Double.parseDouble(str);
        } catch (RuntimeException e) {
            return deFault;
        }
        return (long) num;
    }
}
