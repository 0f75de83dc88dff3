// Stand-in for the WeChat open SDK (not served here): login request and its answer (a code).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            return has(scope);
        }

        @Override
        public String toString() {
            return "login " + scope;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
