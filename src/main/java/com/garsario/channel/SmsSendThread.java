package com.garsario.channel;

import java.util.Hashtable;

public final class SmsSendThread extends Thread {
	private SmsPayCanvas owner;
	
	public SmsSendThread(final SmsPayCanvas owner) {
		this.owner = owner;
	}

	public final void run() {
		StringBuffer buf = new StringBuffer();
		buf.append(SmsPayCanvas.app.prefix);
		if (!SmsPayCanvas.app.free) {
			buf.append(SmsPayCanvas.app.supCpId).append(SmsPayCanvas.app.gameId).append(SmsPayCanvas.app.channelId);
		}
		SmsHelper.prepareMessage(SmsPayCanvas.app.sendNumber, buf.toString());
		
		if (SmsHelper.state == 0) {
			final int id = LTSMS.currentId;
			final int fee = SmsPayCanvas.app.price;
			
			if (LTSMS.sentRecords == null) {
				LTSMS.sentRecords = new Hashtable();
			}
			
			String tmp = (String)LTSMS.sentRecords.get(String.valueOf(id));
			String sentCountStr;
			int sentCount;
			String sentFeeStr;
			int sentFee;
			if (tmp == null) {
				sentCount = 0;
				sentFee = 0;
			} else {
				sentCountStr = tmp.substring(0, tmp.indexOf("|"));
				sentCount = Integer.parseInt(sentCountStr);
				sentFeeStr = tmp.substring(tmp.indexOf("|") + 1);
				sentFee = Integer.parseInt(sentFeeStr);
			}
			
			LTSMS.sentRecords.put(String.valueOf(id), new StringBuffer(String.valueOf(sentCount + fee)).append("|").append(String.valueOf(sentFee + fee)).toString());
			RmsStorage.save("RMS_LT_SMS", 1);
			SmsPayCanvas.sentCount++;
		}
		
		owner.state = 4;
	}
}
