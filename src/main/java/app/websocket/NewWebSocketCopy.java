/*
 * Opens a WebSocket connection. It first creates the g_2 object with a fresh Random and the
 * listener, and refuses a request that already carries Sec-WebSocket-Extensions. Otherwise it
 * derives a second client from the given one with its protocol list checked and replaced, and adds
 * the upgrade headers to a rebuilt request. It then builds a j_2 for that client and request,
 * stores it in the g_2 object, and calls its e with a k_2. The g_2 object is returned in both
 * branches, whether or not a call was made.
 */
package app.websocket;

import B1.g_2;

import app.hostui.InsetsPaddingListener;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.callback.h_2;
import app.callback.k_2;

import o1.n_2;
import o1.v_2;
import o1.w_2;
import o1.x_2;

import s1.j_2;

/**
 * OkHttp's {@code OkHttpClient.newWebSocket} with {@code RealWebSocket.connect}, as the first commit had
 * them inlined in {@link WebSocketClient#connect}. WebSocketClient now calls
 * {@code OkHttpClient.newWebSocket}; this copy reads RealWebSocket's private members, so it stays as
 * written, out of the build, like the other library copies.
 */
final class NewWebSocketCopy {
    static g_2 connect(h_2 request, w_2 client, ServerResponseCallback listener) {
        String str2;
        Random random = new Random();
        // The object is created before the header check, so the refused case below still returns
        // it.
        g_2 webSocketImpl = new g_2(r1.d_2.i, request, listener, random, 0, client.y);
        // A caller-set extensions header is refused because the code sets its own value below. The
        // error is passed to c on the object, and no call is made.
        if (((n_2) request.d).a("Sec-WebSocket-Extensions") != null) {
            webSocketImpl.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
        } else {
            v_2 builder2 = new v_2();
            // Every builder field is copied from client except e, which is replaced below. The new
            // client therefore differs only in e, its protocol list and possibly z.
            builder2.a = client.a_2;
            builder2.b = client.b;
            e1.n_2.p0(builder2.c_2, client.c_2);
            e1.n_2.p0(builder2.d, client.d);
            builder2.f = client.f;
            builder2.g = client.g;
            builder2.h = client.h;
            builder2.i = client.i;
            builder2.j = client.j;
            builder2.k = client.k;
            builder2.l = client.l;
            builder2.m = client.m;
            builder2.n = client.n;
            builder2.o = client.o;
            builder2.p = client.p;
            builder2.q = client.q;
            builder2.r = client.r;
            builder2.s = client.s;
            builder2.t = client.t;
            builder2.u = client.u;
            builder2.v = client.v;
            builder2.w = client.w;
            builder2.x = client.x;
            builder2.y = client.y;
            builder2.z = client.z;
            InsetsPaddingListener builder3 = new InsetsPaddingListener(3);
            builder2.e = builder3;
            // The protocol list comes from g_2.w and is copied, so the removal below leaves g_2.w
            // untouched.
            List list = g_2.w;
            ArrayList copy = new ArrayList(list);
            x_2 protocol = x_2.H2_PRIOR_KNOWLEDGE;
            // Example: [HTTP_1_1] passes every check, and [H2_PRIOR_KNOWLEDGE, HTTP_1_1] fails the
            // second check. [SPDY_3] alone fails this first check, because SPDY_3 is removed only
            // after the checks.
            if (!copy.contains(protocol) && !copy.contains(x_2.HTTP_1_1)) {
                str2 = "protocols must contain h2_prior_knowledge or http/1.1: " + copy;
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException(str2.toString());
                throw illegalArgumentException;
            }
            if (copy.contains(protocol) && copy.size() > 1) {
                str2 = "protocols containing h2_prior_knowledge cannot use other protocols: " + copy;
                IllegalArgumentException illegalArgumentException2 = new IllegalArgumentException(str2.toString());
                throw illegalArgumentException2;
            }
            if (copy.contains(x_2.HTTP_1_0)) {
                str2 = "protocols must not contain http/1.0: " + copy;
                IllegalArgumentException illegalArgumentException3 = new IllegalArgumentException(str2.toString());
                throw illegalArgumentException3;
            }
            // Null is checked last, so a list that holds null and no usable protocol reports an
            // earlier message instead.
            if (copy.contains(null)) {
                IllegalArgumentException illegalArgumentException4 = new IllegalArgumentException("protocols must not contain null");
                throw illegalArgumentException4;
            }
            copy.remove(x_2.SPDY_3);
            // When the checked list differs from the copied client's list, builder2.z is cleared;
            // when they are equal, it keeps client.z.
            if (!copy.equals(builder2.r)) {
                builder2.z = null;
            }
            // The list is wrapped unmodifiable, so the new client's list cannot be changed through
            // copy.
            List unmodifiableList = Collections.unmodifiableList(copy);
            builder2.r = unmodifiableList;
            w_2 client2 = new w_2(builder2);
            G.c requestBuilder2 = request.g();
            // These headers turn the request into an HTTP/1.1 upgrade to version 13 of the
            // WebSocket protocol, and permessage-deflate asks the server for compression.
            requestBuilder2.j("Upgrade", "websocket");
            requestBuilder2.j("Connection", "Upgrade");
            requestBuilder2.j("Sec-WebSocket-Key", webSocketImpl.f);
            requestBuilder2.j("Sec-WebSocket-Version", "13");
            requestBuilder2.j("Sec-WebSocket-Extensions", "permessage-deflate");
            h_2 request2 = requestBuilder2.c();
            j_2 realCall = new j_2(client2, request2, true);
            // The call is stored on the object before e is called on it.
            webSocketImpl.g = realCall;
            realCall.e(new k_2(webSocketImpl, request2));
        }
        return webSocketImpl;
    }
}
