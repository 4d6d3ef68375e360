package com.garsario.channel;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class LTSMS {
	public static boolean success;
	public static boolean finished;
	public static Hashtable sentRecords;
	public static int currentId;
	
	private static int leftKey;
	private static int rightKey;
	
	private static String channelId;
	private static String supCpId;
	private static String gameId;
	
	public static final void init(final String supCpId, final String gameId, final String channelId, final int leftKey, final int rightKey) {
		if ((supCpId == null) || (supCpId.length() != 3) || (gameId == null) || (gameId.length() != 3) || (channelId == null) || (channelId.length() != 7)) {
			throw new IllegalArgumentException();
		}
		
		LTSMS.channelId = channelId;
		LTSMS.supCpId = supCpId;
		LTSMS.gameId = gameId;
		
		LTSMS.leftKey = leftKey;
		LTSMS.rightKey = rightKey;
		
		RmsStorage.load("RMS_LT_SMS", 1);
	}
	
	/**
	 * 显示付费界面
	 *
	 * @param midlet 当前的MIDlet
	 * @param currentDisplay 当前的Displayable
	 * @param id 付费点ID，用于记录该付费点已付费金额，必须大于等于0
	 * @param fee 费用，必须大于0
	 * @return 是否付款成功
	 */
	public static final boolean showPayment(final MIDlet midlet, final Displayable currentDisplay, final int id, final int fee, final String buyMessage) {
		if ((midlet == null) || (currentDisplay == null) 
			|| (id < 0) || (fee <= 0)) {
			throw new IllegalArgumentException();
		}
		
		if (getSentCount(id) >= fee) {
			return true;
		}
		
		currentId = id;
		
		final SmsPayCanvas payment = new SmsPayCanvas(new ChannelInfo(channelId, supCpId, gameId), leftKey, rightKey, fee, buyMessage);
		final Display currentD = Display.getDisplay(midlet);
		currentD.setCurrent(payment);
		
		success = false;
		finished = false;
		while (!finished) {
			EventPump.poll();
			payment.repaint();
			payment.serviceRepaints();
			try {
				Thread.sleep(33);
			} catch (final InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		currentD.setCurrent(currentDisplay);
		SmsPayCanvas.releaseImages();
		
		return success;
	}
	
	public static final int getSentCount(final int id) {
		if (sentRecords == null || sentRecords.size() == 0) {
			return 0;
		}
		String tmp = (String)sentRecords.get(String.valueOf(id));
		if (tmp == null) {
			return 0;
		}
		final String sentCountStr = tmp.substring(0, tmp.indexOf("|"));
		return Integer.parseInt(sentCountStr);
	}
	
	public static final int getSentFee(final int id) {
		if (sentRecords == null || sentRecords.size() == 0) {
			return 0;
		}
		String tmp = (String)sentRecords.get(String.valueOf(id));
		if (tmp == null) {
			return 0;
		}
		final String sentFeeStr = tmp.substring(tmp.indexOf("|") + 1);
		return Integer.parseInt(sentFeeStr);
	}
}
