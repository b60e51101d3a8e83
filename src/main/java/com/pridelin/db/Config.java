package com.pridelin.db;

/**
 * Plain public fields; by default blocking all is off and enabled on.
 */
public class Config {
    /**
     * Config stores configuration of application such as whether to block all or blocked numbers
     */
    public boolean blockAll=false, enabled=true;
    public int viewOption=0, totalContacts=0;
}
