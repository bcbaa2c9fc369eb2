// Stand-in for the protobuf timestamp message.
package com.google.protobuf;

public final class c2_2 {
    private final long seconds;
    private final int nanos;

    public c2_2(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public long getSeconds() {
        return seconds;
    }

    public int getNanos() {
        return nanos;
    }
}
