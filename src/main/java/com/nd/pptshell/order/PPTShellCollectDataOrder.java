/*
 * Maps collect-data command codes 0 to 3 to constants and back again.
 */
package com.nd.pptshell.order;

public enum PPTShellCollectDataOrder {
	//无命令
	STA_NONE(0),
	//设备
	STA_DEVICE(1),
	//用户
	STA_USER(2),
	//PC教学数据
	STA_PC_DATA(3);
	
	private int value;

    PPTShellCollectDataOrder(int value) {
        this.value = value;
	}
    public int getValue() {
        return value;
    }
    
    /**
     * Any code outside 0..3, such as 7 or -1, falls back to STA_NONE rather than null, so callers
     * can switch on the result without a null check.
     */
    public static PPTShellCollectDataOrder parse(int value) {
		PPTShellCollectDataOrder cmd;
		switch (value) {
		case 0:
			cmd = STA_NONE;
			break;
		case 1:
			cmd = STA_DEVICE;
			break;
		case 2:
			cmd = STA_USER;
			break;
		case 3:
			cmd = STA_PC_DATA;
			break;
		default:
			cmd = STA_NONE;
			break;
		}
		return cmd;
	}
}
