package device;

import android.text.TextUtils;

public final class ParsedId
{
    public final int number;
    public final int rank;
    public String text;

    public ParsedId(String s, int i)
    {
        // Input with a non-digit leaves text null and number 0. Digits beyond the int range make
        // parseInt throw NumberFormatException.
        if(TextUtils.isDigitsOnly(s))
        {
            text = s;
            number = Integer.parseInt(s);
        } else
        {
            number = 0;
        }
        rank = i;
    }
}
