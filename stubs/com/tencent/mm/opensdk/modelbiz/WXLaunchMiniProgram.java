// Stand-in for the WeChat open SDK (not served here): opening a mini program.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public boolean checkArgs() {
            return has(userName) && miniprogramType >= 0 && miniprogramType <= 2;
        }

        @Override
        public String toString() {
            return "open program " + userName + " " + path;
        }
    }
}
