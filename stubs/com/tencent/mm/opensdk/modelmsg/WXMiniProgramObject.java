// Stand-in for the WeChat open SDK (not served here): a mini program page to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject extends WXWebpageObject {
    public String userName;
    public String path;

    @Override
    public boolean checkArgs() {
        return userName != null && userName.length() > 0;
    }

    @Override
    public String toString() {
        return "program " + userName + " " + path;
    }
}
