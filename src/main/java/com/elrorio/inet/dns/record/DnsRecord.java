package com.elrorio.inet.dns.record;

/** Shared counters; each starts at 0, and URLParser, FileEnumerator and Smtp count them up. */
public class DnsRecord {

    public static int counter;

    public static int guardCount;

    public static int stateCounter;
}
