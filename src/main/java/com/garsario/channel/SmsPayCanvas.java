/*
 * Runs an SMS payment screen as a full-screen canvas whose flow is a small state machine advanced
 * inside paint. The constructor stores the payment details in static fields, loads two logo images
 * and starts a ChannelCheckTask worker thread. Key and pointer handlers only set or clear bits in
 * EventPump.keyState; each paint reads those bits with EventPump.isHeld, may change state, then
 * draws the title bar, soft-key bar, payment text and a status box for the current state. The
 * class itself assigns only states 0, 2 and 3, so 1 and 4 come through the public state field, and
 * the outcome is reported through LTSMS.success and LTSMS.finished.
 */
package com.garsario.channel;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 短信支付界面. */
public final class SmsPayCanvas extends Canvas
{
    /** 左右软键. */
    private int leftKey, rightKey;

    /** 屏幕宽度. */
    private static short screenWidth;

    /** 屏幕高度. */
    private static short screenHeight;

    /** 计费渠道. */
    public static ChannelInfo app;

    /** 费用. */
    public static int fee;

    /** 已经发送的短信条数. */
    public static int sentCount;

    /** 共需发送的短信条数. */
    public static int totalCount;

    /** 支付信息. */
    private static String infoText;

    /** 控件列表. */
    private Hashtable buttons = new Hashtable();

    /** 背景图片. */
    private static Image background;

    /** 标志图片. */
    private static Image[] logoImages;

    /** 软键区高度. */
    private static int barHeight = 18;

    /** 是否计时. */
    private boolean timeoutArmed;

    /** 是否已经重连. */
    private boolean retried;

    /** 后台线程. */
    private Thread worker;

    /** 初始化结果码. */
    private int resultCode;

    /** 成功标识. */
    private static int okCode = 1;

    /**
     * 构造方法.
     * 
     * @param ap          计费点
     * @param left        左键码
     * @param right       右键码
     * @param fee         费用
     * @param tip         操作提示
     */
    public SmsPayCanvas(ChannelInfo ap, int left, int right, int fee, String tip)
    {
        // UI
        setFullScreenMode(true);
        // keyPressed and keyReleased compare these against the absolute key code, so a device that
        // reports soft keys as negative codes still matches the positive value stored here.
        leftKey = left;
        rightKey = right;
        // Cached in static fields because the static drawing helpers below size everything from
        // them rather than from the canvas.
        screenWidth = (short) getWidth();
        screenHeight = (short) getHeight();

        // 启动初始化线程
        sentCount = 0;
        // These are static, so building a second canvas overwrites the channel, fee and tip seen
        // by any earlier one.
        app = ap;
        SmsPayCanvas.fee = fee;
        infoText = tip;
        logoImages = new Image[2];
        logoImages[0] = GameUtil.loadImage("xlogo1");
        logoImages[1] = GameUtil.loadImage("xlogo2");
        // Arming the timeout and clearing retried lets paint in state 0 restart the worker once if
        // the request stalls.
        timeoutArmed = true;
        retried = false;
        state = getInitialState();
        // The first worker gets true; the timeout retry in paint starts one with false.
        worker = new Thread(new ChannelCheckTask(this, true));
        worker.start();
    }

    /** 释放资源. */
    public static final void releaseImages()
    {
        // Drops the image references so they can be collected; the constructor loads fresh ones
        // for the next canvas.
        if (logoImages != null)
        {
            for (int i = 0; i < logoImages.length; i++)
            {
                if (logoImages[i] != null)
                {
                    logoImages[i] = null;
                }
            }
            logoImages = null;
        }
    }

    /**
     * 按键按下.
     * 
     * @param keyCode
     *            按键码
     */
    public final void keyPressed(int keyCode)
    {
        // The soft keys map to bits 16 and 17 (65536 and 131072), clear of the bits from
        // EventPump.toKeyMask. Pressing left and then right leaves both set, 0x30000, until each
        // is released.
        int key;
        if (Math.abs(keyCode) == leftKey)
        {
            key = 65536;
        }
        else if (Math.abs(keyCode) == rightKey)
        {
            key = 131072;
        }
        else
        {
            key = EventPump.toKeyMask(getGameAction(keyCode));
        }
        // OR keeps earlier held keys; keyReleased removes only its own bit with AND NOT.
        EventPump.keyState |= key;
        EventPump.setKeyState(EventPump.keyState);
    }

    /**
     * 按键放开.
     * 
     * @param keyCode
     *            按键码
     */
    public final void keyReleased(int keyCode)
    {
        int key;
        if (Math.abs(keyCode) == leftKey)
        {
            key = 65536;
        }
        else if (Math.abs(keyCode) == rightKey)
        {
            key = 131072;
        }
        else
        {
            key = EventPump.toKeyMask(getGameAction(keyCode));
        }
        EventPump.keyState &= ~key;
        EventPump.setKeyState(EventPump.keyState);
    }

    /**
     * 鼠标按下.
     * 
     * @param x
     *            x 坐标
     * @param y
     *            y 坐标
     */
    public final void pointerPressed(int x, int y)
    {
        // A 40-pixel region at each bottom corner stands in for the soft keys; on a 240x320 screen
        // the arrays are {0,280,40,320} and {200,280,240,320}, passed through the same key codes
        // the keypad uses.
        if (GameUtil.hitTest(x, y, new short[]
        { 0, (short) (screenHeight - 40), 40, screenHeight }))
        {
            keyPressed(leftKey);
        }
        else if (GameUtil.hitTest(x, y, new short[]
        { (short) (screenWidth - 40), (short) (screenHeight - 40), screenWidth, screenHeight }))
        {
            keyPressed(rightKey);
        }
        else
        {
            // 当前控件
            Enumeration en = buttons.keys();
            while (en.hasMoreElements())
            {
                Object key = en.nextElement();
                HitArea ha = (HitArea) buttons.get(key);
                if (GameUtil.hitTest(x, y, ha.getBounds()))
                {
                    break;
                }
            }
        }
    }

    /**
     * 鼠标弹起.
     * 
     * @param x
     *            x 坐标
     * @param y
     *            y 坐标
     */
    public final void pointerReleased(int x, int y)
    {
        // Uses the same corner regions as pointerPressed, so lifting a stylus clears the bit that
        // pressing set.
        if (GameUtil.hitTest(x, y, new short[]
        { 0, (short) (screenHeight - 40), 40, screenHeight }))
        {
            keyReleased(leftKey);
        }
        else if (GameUtil.hitTest(x, y, new short[]
        { (short) (screenWidth - 40), (short) (screenHeight - 40), screenWidth, screenHeight }))
        {
            keyReleased(rightKey);
        }
    }

    /** 界面状态. */
    public int state;

    /**
     * 绘制界面.
     * 
     * @param g
     *            绘图上下文
     */
    public final void paint(Graphics g)
    {
        // UI 处理逻辑
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        int[] pos;
        StringBuffer text;
        // Transitions run only when the canvas repaints, and they test held keys, so a soft key
        // still held on the next paint is read again.
        switch (state)
        {
        // UI 初始走到这里
        case 0:
            // 超时就进行重连
            if (timeoutArmed && !retried && ChannelInfo.lastRequestTime != 0
                    && System.currentTimeMillis() - ChannelInfo.lastRequestTime > 10000L)
            {
                // Only when timeoutArmed is set, no retry has been made and the last request is
                // over 10000 ms old: the old worker is interrupted and a new one started, and
                // setting retried stops further restarts until the canvas is rearmed.
                worker.interrupt();
                worker = new Thread(new ChannelCheckTask(this, false));
                worker.start();
                retried = true;
            }
            break;
        // 数据初始化完毕
        case 1:
            if (EventPump.isHeld(65536) || EventPump.isHeld(131072))
            {
                // With the OK result either soft key leaves with success false; otherwise the
                // canvas rearms and returns to state 0, where only the timeout path starts a new
                // worker.
                if (resultCode == getOkCode())
                {
                    LTSMS.success = false;
                    LTSMS.finished = true;
                }
                else
                {
                    timeoutArmed = true;
                    retried = false;
                    state = getInitialState();
                }
            }
            break;
        // 准备发送短信
        case 2:
            // State moves to 3 before the send thread starts, so a later paint with the key still
            // held cannot start a second sender and shows the sending box instead.
            if (EventPump.isHeld(65536))
            {
                state = 3;
                new SmsSendThread(this).start();
            }
            else if (EventPump.isHeld(131072))
            {
                LTSMS.success = false;
                LTSMS.finished = true;
            }
            break;
        // 短信发送后的界面
        case 4:
            // SmsHelper.state 0 is treated as sent and 2 as failed; any other value leaves the
            // screen waiting in state 4.
            switch (SmsHelper.state)
            {
            // 发送成功
            case 0:
                if (EventPump.isHeld(65536) || EventPump.isHeld(131072))
                {
                    // When every message is sent the record is stored under the current id as "0|"
                    // plus its fee, e.g. id 7 with fee 200 gives key "7" and value "0|200", and is
                    // saved through RmsStorage before finishing; otherwise state 2 offers the next
                    // message.
                    if (sentCount >= totalCount)
                    {
                        LTSMS.success = true;
                        int id = LTSMS.currentId;
                        int smsFee = LTSMS.getSentFee(id);
                        LTSMS.sentRecords.put(String.valueOf(id),
                                String.valueOf(0) + "|" + String.valueOf(smsFee));
                        RmsStorage.save("RMS_LT_SMS", 1);
                        LTSMS.finished = true;
                    }
                    else
                    {
                        state = 2;
                    }
                }
                break;
            // 发送失败
            case 2:
                if (EventPump.isHeld(65536) || EventPump.isHeld(131072))
                {
                    // A failed send returns to state 2 so the user can send again; sentCount is
                    // not changed here.
                    state = 2;
                }
                break;
            }
            break;
        }

        // UI 绘制逻辑
        drawBackground(g, 0x006685, 0x032644, 0, 25, screenWidth, screenHeight - 25 - barHeight);
        g.setColor(0x2390b1);
        g.fillRect(0, 0, screenWidth, 25);
        // Logos are anchored to the two top corners, and the highlight lines span only the gap
        // between them.
        g.drawImage(logoImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(logoImages[1], screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0x3db8d7);
        g.drawLine(logoImages[0].getWidth(), 1, screenWidth - logoImages[1].getWidth(), 1);
        g.setColor(0x14799d);
        g.drawLine(logoImages[0].getWidth(), 23, screenWidth - logoImages[1].getWidth(), 23);
        g.setColor(0x000000);
        g.drawLine(0, 24, screenWidth, 24);

        // SOFTBAR
        boolean highlighted = false;
        // The soft-key labels are the same for every state.
        String leftText = "\u786E\u5B9A";
        String rightText = "\u8FD4\u56DE";
        {
            // Bar height follows the current font, and storing it in barHeight affects later
            // background sizing.
            int softbarHeight = g.getFont().getHeight() + 6;
            barHeight = softbarHeight;
            g.setColor(0x2390b1);
            g.fillRect(0, screenHeight - softbarHeight, screenWidth, softbarHeight);
            g.setColor(0x3db8d7);
            g.drawRect(1, screenHeight - softbarHeight + 1, screenWidth - 2, softbarHeight - 2);
            g.setColor(0x000000);
            g.drawRect(0, screenHeight - softbarHeight - 1, screenWidth - 1, softbarHeight);
            if (leftText != null)
            {
                // 左键
                drawText(g, leftText, 5, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, highlighted);
            }
            if (rightText != null)
            {
                drawText(g, rightText, screenWidth - 5, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff,
                        highlighted);
            }
        }

        // 内容
        pos = drawText(g, "\u652F\u4ED8\u4FE1\u606F", 5, 28, Graphics.LEFT | Graphics.TOP, 0xB4EEFF, true);
        text = new StringBuffer();
        if (infoText != null)
        {
            text.append(infoText).append("\n\n");
        }
        // The channel message is shown only from state 2 on, once initialisation has succeeded.
        switch (state)
        {
        case 3:
        case 4:
        case 2:
            text.append(app.message);
            break;
        }
        pos = drawWrappedText(g, text.toString(), 5, pos[1], screenWidth - 5 - 5, screenHeight - pos[1],
                Graphics.LEFT | Graphics.TOP, 0xB4EEFF);

        // 状态提示层
        String[] link;
        // The status box is drawn last so it overlays the payment text.
        switch (state)
        {
        case 0:
            drawMessageBox(g, screenWidth >> 3, screenHeight >> 1, "\u6B63\u5728\u521D\u59CB\u5316\u6570\u636E\uFF0C\u8BF7\u7A0D\u5019!");
            break;
        case 1:
            if (resultCode == SmsPayCanvas.getOkCode())
            {
                // 初始化成功就提示更多消息
                String info = app.message;
                if (info == null)
                {
                    // 默认信息显示模块发布者网站更多游戏
                    info = "\u60a8\u597d\uff01\u4f60\u6240\u5728\u533a\u57df\u65e0\u6cd5\u8d2d\u4e70\u6b64\u9879\u670d\u52a1\uff0c\u5982\u6709\u7591\u95ee\u8bf7\u8054\u7cfb010-00000000\uff0c\u66f4\u591a\u4fe1\u606f"
                            + "\u8bf7\u5173\u6ce8<a href=\"http://portal.example\">\u793a\u4f8b\u6e38\u620f</a>\uff01";
                }
                // When parseLink returns an array its first element is shown in place of the raw
                // text.
                if ((link = GameUtil.parseLink(info)) != null)
                {
                    drawMessageBox(g, screenWidth >> 3, screenHeight >> 1, link[0]);
                }
                else
                {
                    drawMessageBox(g, screenWidth >> 3, screenHeight >> 1, info);
                }
            }
            else
            {
                drawMessageBox(g, screenWidth >> 3, screenHeight >> 1,
                        "\u521D\u59CB\u5316\u5931\u8D25,\u6309\u201C\u786E\u5B9A\u201D\u952E\u91CD\u8BD5!");
            }
            break;
        case 3:
            drawMessageBox(g, screenWidth >> 3, screenHeight >> 1, "\u6B63\u5728\u53D1\u9001\u77ED\u4FE1\uFF0C\u8BF7\u7A0D\u5019!");
            break;
        case 4:
            switch (SmsHelper.state)
            {
            case 0:
                // The partial-progress text joins sentCount, totalCount - sentCount and sentCount
                // + 1; with 1 of 3 sent these are 1, 2 and 3.
                if (sentCount >= totalCount)
                {
                    drawMessageBox(g, screenWidth >> 3, screenHeight >> 1,
                            "\u53D1\u9001\u6210\u529F,\u6309\u201C\u786E\u5B9A\u201D\u952E\u8FDB\u5165\u6E38\u620F!");
                }
                else
                {
                    drawMessageBox(
                            g,
                            screenWidth >> 3,
                            screenHeight >> 1,
                            "\u53D1\u9001\u6210\u529F" + sentCount + "\u6761,\u8FD8\u9700\u53D1\u9001" + (totalCount - sentCount)
                                    + "\u6761\n\u6309\u201C\u786E\u5B9A\u201D\u952E\u53D1\u9001\u7B2C" + (sentCount + 1) + "\u6761");
                }
                break;
            case 2:
                drawMessageBox(g, screenWidth >> 3, screenHeight >> 1, "\u53D1\u9001\u5931\u8D25,\u6309\u201C\u786E\u5B9A\u201D\u952E\u91CD\u8BD5!");
                break;
            }
            break;
        }
    }

    /** 初始状态码. */
    public static final int getInitialState()
    {
        // Both the constructor and the retry path in paint reset to this value.
        return 0;
    }

    /** 设置结果码. */
    public static final void setResultCode(SmsPayCanvas canvas, int code)
    {
        // Static so code holding the canvas can set the result that state 1 compares with
        // getOkCode.
        canvas.resultCode = code;
    }

    /** 返回成功码. */
    public static final int getOkCode()
    {
        return okCode;
    }

    /** 关闭超时功能. */
    public static final void disarmTimeout(SmsPayCanvas canvas, boolean reset)
    {
        // Clearing the flag stops paint in state 0 from restarting the worker.
        canvas.timeoutArmed = false;
    }

    /**
     * 绘制背景.
     * 
     * @param g
     *            屏幕上下文
     * @param from
     *            开始颜色
     * @param to
     *            结束颜色
     * @param x
     *            横坐标(未使用)
     * @param y
     *            纵坐标(未使用)
     * @param w
     *            矩形宽度
     * @param h
     *            矩形高度
     */
    private static void drawBackground(Graphics g, int from, int to, int x, int y, int w, int h)
    {

        // The gradient is built once and kept in a static field, so its size is fixed by the first
        // call; on that first paint barHeight still holds its initial 18.
        if (background == null)
        {
            background = Image.createImage(w, h);
            Graphics out = background.getGraphics();

            // Each colour is split into 8-bit red, green and blue parts so they can be
            // interpolated separately.
            int fromRed = from >> 16 & 0xff;
            int deltaRed = (to >> 16 & 0xff) - fromRed;
            int fromGreen = from >> 8 & 0xff;
            int deltaGreen = (to >> 8 & 0xff) - fromGreen;
            int fromBlue = from & 0xff;
            int deltaBlue = (to & 0xff) - fromBlue;

            for (int i = 0; i < h; i++)
            {
                // Each row moves linearly from the start colour toward the end colour. With h =
                // 100, row 50 gives red 0+3*50/100 = 1, green 102-64*50/100 = 70 and blue
                // 133-65*50/100 = 101, since integer division truncates toward zero.
                from = ((fromRed + deltaRed * i / h) << 16) + ((fromGreen + deltaGreen * i / h) << 8)
                        + (fromBlue + deltaBlue * i / h);
                out.setColor(from);
                out.fillRect(0, i, w, 1);
            }
        }
        // 背景固定绘制在标题栏下方
        g.drawImage(background, 0, 24, 0);
    }

    /**
     * 绘制文字.
     * 
     * @param g
     *            屏幕上下文
     * @param text
     *            要绘制的文字
     * @param x
     *            目标点横坐标
     * @param y
     *            目标点纵坐标
     * @param anchor
     *            锚点
     * @param color
     *            文字颜色
     * @param active
     *            是否有背景色
     * @return int[] 文字结束位置
     */
    private static int[] drawText(Graphics g, String text, int x, int y, int anchor, int color, boolean active)
    {
        // Empty text draws nothing and returns the start point, so callers can chain positions.
        if (text == null || text.equals(""))
        {
            return new int[]
            { x, y };
        }

        // 计算所需宽度,控件按字来算
        int width, height;
        // Width is estimated as one wide glyph per character, so the box and the returned x
        // overrun for ASCII text.
        width = g.getFont().charWidth('宽');
        height = g.getFont().getHeight();
        int out;

        if (active)
        {
            // 画背景
            int bgColor = 0x00c4ff;
            g.setColor(bgColor);
            g.fillRect(x - 1, y - 1, width * text.length() + 2, height + 2);
        }

        // 画文字
        g.setColor(0);
        // Three black copies offset by one pixel right and down form a shadow under the coloured
        // copy.
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);

        // 返回控件位置
        out = x + width * text.length();
        // The second value is the next line's y: with a 12-pixel font at y 28 it is 28+12+5 = 45.
        return new int[]
        { out, y + height + 5 };
    }

    /**
     * 绘制限长文字.
     * 
     * @param g
     *            屏幕上下文
     * @param text
     *            要绘制的文字
     * @param x
     *            目标点横坐标
     * @param y
     *            目标点纵坐标
     * @param width
     *            宽度
     * @param height
     *            高度
     * @param align
     *            对齐方式(未使用)
     * @param color
     *            文字颜色(未使用,使用默认颜色)
     * @return int[] 文字结束位置
     */
    private static int[] drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int align, int color)
    {
        if (text == null || text.equals(""))
        {
            return new int[]
            { x, y };
        }

        int oldColor = 0xB4EEFF;
        int itemColor = oldColor;
        int line = 0;

        if (text == null || text.equals(""))
        {
            throw new IllegalArgumentException();
        }

        int cursorX = x;
        int cursorY = y;
        int singleWidth, fontHeight;
        singleWidth = g.getFont().charWidth('宽');
        fontHeight = g.getFont().getHeight();
        // Characters 10, 13, 9 and 8 are controls: a newline, a red toggle, a green toggle and an
        // underline toggle. Only the newline moves the cursor, and a second toggle of the same
        // kind restores the default colour or plain style.
        for (int i = 0; i != text.length(); )
        {
            char ch = text.charAt(i);
            switch (ch)
            {
            case 10:
                cursorX = x;
                line++;
                break;
            case 13:
                // 切换红色
                if (itemColor == 0xff0000)
                {
                    itemColor = oldColor;
                }
                else
                {
                    itemColor = 0xff0000;
                }
                i++;
                continue;
            case 9:
                // 切换绿色
                if (itemColor == 0x00ff00)
                {
                    itemColor = oldColor;
                }
                else
                {
                    itemColor = 0x00ff00;
                }
                i++;
                continue;
            case 8:
                Font font = g.getFont();
                if (font.getStyle() == Font.STYLE_UNDERLINED)
                {
                    font = Font.getFont(font.getFace(), Font.STYLE_PLAIN, font.getSize());
                }
                else
                {
                    // The font change stays on the Graphics after return, so an unpaired underline
                    // marker affects later drawing.
                    font = Font.getFont(font.getFace(), Font.STYLE_UNDERLINED, font.getSize());
                }
                g.setFont(font);
                i++;
                continue;
            default:

                // The line breaks before a full-width glyph would reach the right edge, even when
                // the glyph is narrow.
                if (cursorX + singleWidth >= x + width)
                {
                    cursorX = x;
                    line++;
                }
                g.setColor(0x000000);
                // Each line sits fontHeight + 5 below the last; the black copies give the same
                // shadow as drawText.
                g.drawString(String.valueOf(ch), cursorX, cursorY + line * (fontHeight + 5) + 1,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(ch), cursorX + 1, cursorY + line * (fontHeight + 5),
                        Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(ch), cursorX + 1, cursorY + line * (fontHeight + 5) + 1,
                        Graphics.TOP | Graphics.LEFT);
                g.setColor(itemColor);
                g.drawString(String.valueOf(ch), cursorX, cursorY + line * (fontHeight + 5) + 1,
                        Graphics.TOP | Graphics.LEFT);
                // Characters below 127 advance half a wide glyph: with singleWidth 12, ASCII moves
                // 6 pixels and other characters 12.
                if (ch < 127)
                {
                    cursorX += singleWidth >> 1;
                }
                else
                {
                    cursorX += singleWidth;
                }
                break;
            }
            i++;
        }
        // 返回控件位置
        return new int[]
        { x + singleWidth * text.length(), cursorY + (fontHeight + 5) * (line + 1) + 1 };
    }

    /**
     * 绘制消息提示框.
     * 
     * @param g
     *            屏幕上下文
     * @param x
     *            目标点横坐标
     * @param y
     *            目标点纵坐标
     * @param text
     *            要绘制的文字
     */
    private static void drawMessageBox(Graphics g, int x, int y, String text)
    {
        int delta;

        // 计算坐标
        delta = g.getFont().getHeight() + 5;
        // The box's top edge is raised by one line height plus 5 from the given centre.
        y -= delta;
        // This first pass only measures: it returns the text's bottom, which sizes the box, and
        // the fill that follows paints over it.
        int[] out = drawWrappedText(g, text, x + 5, y + 5, screenWidth - 2 * (x + 5), screenHeight - y, Graphics.LEFT
                | Graphics.TOP, 0xB4EEFF);

        // 绘制框和文字
        g.setColor(0x014869);
        // With a 240-pixel screen x is 30, so the box is 180 wide and the text area 240-70 = 170.
        g.fillRect(x, y, screenWidth - x * 2, out[1] - y);
        g.setColor(0xffffff);
        g.drawRect(x, y, screenWidth - x * 2, out[1] - y);
        // The second pass draws the text on top of the filled box.
        drawWrappedText(g, text, x + 5, y + 5, screenWidth - 2 * (x + 5), screenHeight - y, Graphics.LEFT | Graphics.TOP,
                0xB4EEFF);
    }
}
