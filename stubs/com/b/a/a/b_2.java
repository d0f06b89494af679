// Plain stand-in for a channel-packaging library known only by its obfuscated name com.b.a.a:
// b_2 is the channel written into the package, a() its name.
package com.b.a.a;

public class b_2 {
    private final String channel;

    public b_2(String channel) {
        this.channel = channel;
    }

    public String a() {
        return channel;
    }
}
