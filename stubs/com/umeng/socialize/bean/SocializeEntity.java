// Stand-in for Umeng's social SDK: the record of one share, handed to the post listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
