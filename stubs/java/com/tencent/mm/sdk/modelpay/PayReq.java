// Stand-in for the WeChat SDK's PayReq (pay request, command type 5).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;

	@Override
	public int getType() {
		return 5;
	}
}
