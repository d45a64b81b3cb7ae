package sunmi.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;

/**
 * Decimal input filter allowing at most intMaxLength integer digits and at most digits fractional
 * digits (default 2). Returning "" rejects the edit; returning the source span accepts it.
 */
public class NumberValueFilter extends DigitsKeyListener {
    private static final String TAG = "NumberValueFilter";
    private int digits = 2;
    private int intMaxLength;

    public NumberValueFilter(int intMaxLength) {
        // Unsigned with a decimal point, so the parent passes only digits and one point.
        super(false, true);
        this.intMaxLength = intMaxLength;
    }

    public NumberValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // The parent returns null when it leaves the input unchanged; otherwise its output is
        // checked instead of the typed text.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        // A leading point becomes "0.", so the text never starts with ".".
        if (source.toString().equals(".") && (dstart == 0)) {
            return "0.";
        }

        // While the field holds just "0", only a point may follow, which blocks values like "05".
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        int dlen = dest.length();

        // Find the position of the decimal . that exists before destination
        for (int i = 0; i < dstart; i++) {
            // A point before the insertion point means this edit adds fractional digits. With dest
            // "12.3" and digits 2, typing at the end gives 4 - 3 + 1 = 2, accepted; one more digit
            // gives 3, rejected.
            if (dest.charAt(i) == '.') {
                // Verify that the result has no more than `digits` decimal places
                return (dlen - (i + 1) + len - (dend - dstart) > digits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        // If it exists, verify that newly entered source has no more than `digits` decimal places
        for (int i = start; i < end; i++) {
            // Inserting "." at index 1 of "1234" gives af = 4 - 1 + 0 = 3, rejected when digits is
            // 2.
            if (source.charAt(i) == '.') {
                // Verify that the result has no more than `digits` decimal places
                int af = dlen - dend + (end - (i + 1));

                if (af > digits) {
                    return "";
                } else {
                    break;
                }
            }
        }

        String str = dest.toString() + source.toString();
        if (!str.contains(".")) {
            int length = str.length();
            return (length > intMaxLength) ?
                    "" :
                    new SpannableStringBuilder(source, start, end);
        }
        String strT = dest.toString() + source.toString();
        int length = strT.length();
        if (TextUtils.equals(".", source.toString())) {
            return (dest.toString().length() > intMaxLength) ?
                    "" :
                    new SpannableStringBuilder(source, start, end);
        } else if (length == (dstart + 1)) {
            strT = dest.toString().substring(0, dest.toString().indexOf("."));
            return (strT.length() > intMaxLength) ?
                    "" :
                    new SpannableStringBuilder(source, start, end);
        }
        // The prefix counts only the integer digits of dest, so the - 1 leaves room for one
        // inserted character.
        strT = strT.substring(0, strT.indexOf("."));
        return (strT.length() > intMaxLength - 1) ?
                "" :
                new SpannableStringBuilder(source, start, end);
    }

}
