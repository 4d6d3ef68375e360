package com.garsario.channel;

public final class ChannelCheckTask implements Runnable {
	private SmsPayCanvas owner;
	private boolean forceRefresh;
	
	public ChannelCheckTask(final SmsPayCanvas parent, final boolean forceRefresh) {
		owner = parent;
		this.forceRefresh = forceRefresh;
	}
	
	public final void run() {
		boolean success = SmsPayCanvas.app.fetch(forceRefresh);
		
		if (SmsPayCanvas.app == null || SmsPayCanvas.app.status == null) {
			success = false;
			SmsPayCanvas.setResultCode(owner, SmsPayCanvas.getInitialState());
		}
		
		else if (!SmsPayCanvas.app.status.equals("1") && !SmsPayCanvas.app.status.equals("3")) {
			success = false;
			SmsPayCanvas.setResultCode(owner, SmsPayCanvas.getOkCode());
		}
		
		else if (SmsPayCanvas.app.price == 0) {
			success = false;
			SmsPayCanvas.setResultCode(owner, SmsPayCanvas.getInitialState());
		}
		
		if (success) {
			SmsPayCanvas.totalCount = SmsPayCanvas.fee / SmsPayCanvas.app.price;
			if (SmsPayCanvas.totalCount <= 0)
				SmsPayCanvas.totalCount = 1;
			
			RmsStorage.load("RMS_LT_SMS", 1);
			SmsPayCanvas.sentCount = LTSMS.getSentCount(LTSMS.currentId) / SmsPayCanvas.app.price;
			
			ChannelInfo t = SmsPayCanvas.app;
			if (t != null && t.price != 0 && 
				t.status != null && (t.status.equals("1") || t.status.equals("3"))) {
				RmsStorage.channel = t;
				RmsStorage.save("RMS_LT_CHANNEL", 1);
			}
			
			SmsPayCanvas.disarmTimeout(owner, false);
			owner.state = 2;
		} else {
			SmsPayCanvas.disarmTimeout(owner, false);
			owner.state = 1;
		}
	}
}
