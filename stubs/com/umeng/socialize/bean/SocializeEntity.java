// Stand-in for Umeng's social SDK (not served here): the record of one share, handed to the
// post listener; it keeps which service posted it.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
