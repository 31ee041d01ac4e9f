package com.jalrolix.keys;

/**
 * JSON keys of the statistics document list reply.
 * Values are the wire keys the stand-in server reads too.
 */
public class DocKeys {
    public static final String AUTHOR = "author";
    public static final String DATE = "date";
    public static final String SOURCE = "source";
    public static final String SUMMARY = "summary";
}
