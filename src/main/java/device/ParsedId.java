package device;

import android.text.TextUtils;

public final class ParsedId
{
    public final int channel;
    public final int frequency;
    public String text;

    public ParsedId(String id, int frequency)
    {
        // Input with a non-digit leaves text null and channel 0. Digits beyond the int range make
        // parseInt throw NumberFormatException.
        if(TextUtils.isDigitsOnly(id))
        {
            text = id;
            channel = Integer.parseInt(id);
        } else
        {
            channel = 0;
        }
        this.frequency = frequency;
    }
}
