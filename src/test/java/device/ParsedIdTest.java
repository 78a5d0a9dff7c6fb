/*
 * Checks that ParsedId keeps the frequency argument as given and turns an all-digit id into
 * channel and text, while a non-numeric id such as "auto" leaves channel 0 and text null.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsedIdTest {
    @Test
    public void channelIdsParseOnlyWhenAllDigits() {
        ParsedId channel = new ParsedId("149", 3);
        assertEquals(149, channel.channel);
        assertEquals("149", channel.text);
        assertEquals(3, channel.frequency);

        ParsedId auto = new ParsedId("auto", 0);
        assertEquals(0, auto.channel);
        assertNull(auto.text);
    }
}
