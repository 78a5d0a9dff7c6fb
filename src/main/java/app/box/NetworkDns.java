package app.box;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public final class NetworkDns implements Dns {
    public final Object network;

    public NetworkDns(Object network) {
        this.network = network;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> list;
        try {
            list = Arrays.asList(((Network) this.network).getAllByName(hostname));
        } catch (UnknownHostException e) {
            list = Dns.SYSTEM.lookup(hostname);
        }
        return list;
    }

}
