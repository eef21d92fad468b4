// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): which captcha server region to use.
package com.geetest.sdk.utils;

public enum GT3ServiceNode {
    NODE_CHINA, NODE_IPV6, NODE_NORTH_AMERICA
}
