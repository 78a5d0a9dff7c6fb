package cn.quamemex.boxsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolsTest {
    /** Inside the sandbox, sign loads libboxsdk and gives the digest that the box checks. */
    @Test
    public void signIsTheDigestTheBoxChecks() {
        String signed = "cmd=set&item=boxName&ts=1718000000000&val=盒子";
        assertEquals(Request.sha256(signed), Tools.sign(signed));
    }
}
