package com.garsario.channel;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/** Example caller of the module: asks for one payment at start and prints whether it was made. */
public class PaymentExample extends MIDlet implements Runnable {
	private Form form;
	
	protected void startApp() {
		// startApp runs again after a pause; this guard keeps a second payment thread from
		// starting.
		if (form != null) {
			return;
		}
		// The soft keys are -6 and -7 on MicroEmulator; the payment canvas compares their absolute values.
		LTSMS.init("001", "086", "1066000", 6, 7);
		
		form = new Form("Example");
		form.append("Payment example");
		Display.getDisplay(this).setCurrent(form);
		
		// showPayment blocks until the payment ends, so it runs in a thread of its own.
		new Thread(this).start();
	}
	
	public void run() {
		// true only when the payment was made.
		if (LTSMS.showPayment(this, form, 0, 4, "\u8D2D\u4E70\u6B63\u7248\u6E38\u620F")) {
			System.out.println("payment made");
		} else {
			System.out.println("payment not made");
		}
	}
	
	protected void pauseApp() {
	}
	
	protected void destroyApp(final boolean unconditional) {
	}
}
