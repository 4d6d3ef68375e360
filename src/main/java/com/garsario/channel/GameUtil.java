package com.garsario.channel;

import javax.microedition.lcdui.Image;

public final class GameUtil {
	public static final Image loadImage(final String name) {
		Image image = null;
		try {
			image = Image.createImage(new StringBuffer().append("/com/garsario/channel/bin/").append(name).append(".png").toString());
		} catch (final Exception ex)
		{}
		return image;
		
	}
	
	public static final boolean hitTest(final int x, final int y, final short[] rect) {
		final int w = rect[2] - rect[0];
		final int h = rect[3] - rect[1];
		if ((w | h) < 0) {
			return false;
		}
		final int left = rect[0];
		final int top = rect[1];

		if (x < left || y < top) {
			return false;
		}
		final int right = w + left;
		final int bottom = h + top;
		
		if ((right >= left && right <= x) || (bottom >= top && bottom <= y)) {
			return false;
		}

		return true;
	}
	
	public static final String[] parseLink(final String text)
	{
		try
		{
			final String start = "<a href=\"";
			final String end = "</a>";
			final int startIndex = text.indexOf(start);
			if (startIndex == -1) return null;
			
			final String[] result = new String[3];
			final StringBuffer sb = new StringBuffer();
			
			sb.append(text.substring(0, startIndex));
			// 得到链接
			final int linkstart = startIndex + start.length();
			final int linkend = text.indexOf("\">", startIndex);
			result[1] = text.substring(linkstart, linkend);
			// 得到文本
			final int ctstart = linkend + 2;
			final int ctend = text.indexOf(end);
			result[2] = text.substring(ctstart, ctend);
			
			sb.append('\b');
			sb.append(result[2]);
			sb.append('\b');
			
			// 结束部分
			final int index = ctend + end.length();
			if (index != text.length()) 
				sb.append(text.substring(index));
			
			result[0] = sb.toString();
			
			return result;
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
