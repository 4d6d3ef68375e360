import javax.microedition.lcdui.Graphics;

public final class SequenceScreen extends Scene {
	
	public static SequenceScreen instance = new SequenceScreen();
	public static boolean initialized = false;
	private static final int BLINK_COLOR_1 = 0x002FF6EF;
	private static final int BLINK_COLOR_2 = 0xFFFFFFFF;
	public static int blinkColor = BLINK_COLOR_1;
	public static int blinkCounter = 0;
	
	public int[] keySequence;
	public boolean stopOnWrong;
	public boolean hintMode;
	public short[] stages;
	public int keyIndex;
	public int timer;
	public int stageIndex = 0;
	public boolean completed;
	public short stageCount;
	public short finalIndex;
	public Sprite[] sprites;
	public byte bonusCount;
	
	public final byte[][] getKeyTable()
	{
		return null;
	}
	
	public final boolean isLocked()
	{
		return false;
	}
	
	public final boolean isHinting()
	{
		return false;
	}
	
	public final int[] parseKeys()
	{
		int keyCount = Game.texts[stages[1 + 3 * stageIndex]].length();
		int[] key = new int[keyCount];
		for (int j = 0; j < keyCount; j++)
		{
			key[j] = Game.texts[stages[1 + 3 * stageIndex]].charAt(j);
			if (key[j] == 97)
			{
				key[j] = 6;
			}
			if (key[j] == 98)
			{
				key[j] = 7;
			}
		}
		return key;
	}
	
	public final void loadKeySequence()
	{
		keySequence = parseKeys();
	}

	public final void load()
	{
		stopOnWrong = props[16] == 1;
		hintMode = props[15] == 1;
		stageCount = props[17];
		sprites = new Sprite[stageCount + 1];
		finalIndex = props[18];
		stages = new short[3 * stageCount];
		for (int i = 0; i < stageCount; i++)
		{
			stages[0 + 3 * i] = props[19 + 3 * i];
			stages[1 + 3 * i] = props[20 + 3 * i];
			stages[2 + 3 * i] = props[21 + 3 * i];
			
			if (stages[2 + 3 * i] > 0) {
				addSprite(Game.spriteSet, stages[2 + (3 * i)], 0, 0, 0, 0, false, (byte)-1, 100);
				bonusCount++;
			}
		}
		
		addSprite(Game.spriteSet, (short)75, 120, 160, 0, 0, false, (byte)1, 100);
		setScene(this);
	}
	
	// places a sprite in the first free slot of the array
	public final int addSprite(final short anim, final short seq, final int pivotX, final int pivotY, final int layer, final int anchor,
		final boolean flip, final byte loops, final int scale) {
		for (int j = 0; j < sprites.length; j++) {
			if (sprites[j] == null) {
				sprites[j] = new Sprite(anim, seq, pivotX, pivotY, layer, anchor, flip, loops, scale);
				return j;
			}
		}
		return -1;
	}
	
	// method that removes a clip from the array
	public final void removeSprite(final int j) {
		if (sprites[j] != null) {
			sprites[j] = null;
		}
	}

	// method that clears the clips array
	public final void clearSprites() {
		for (int j = sprites.length; --j > 0;)
		{
			removeSprite(j);
		}
		sprites = null;
	}
	
	public final void onEnter() {
	}
	
	public final void setScene(Scene scene) {
		instance = (SequenceScreen)scene;
		if (!initialized) {
			initialized = true;
			loadKeySequence();
		}
	}
	
	public final void render(Graphics g) {
		if (hintMode) {
			final int y = Game.screenMode == 17 ? 15 : 230;
			if (blinkCounter++ > 5) {
				blinkCounter = 0;
				blinkColor = blinkColor == BLINK_COLOR_1 ? BLINK_COLOR_2 : BLINK_COLOR_1;
			}
			
			ImageLoader.fillAlpha(g, 0, y, 240, 22, 0xAC000000);
			
			final StringBuffer buffer = new StringBuffer();
			
			if (completed) {
				// timer after completion
				timer++;
				if (timer > 10) {
					finish();
					return;
				}
				buffer.append(Game.texts[finalIndex]);
				TextRenderer.drawString(g, buffer.toString(), 120, y + 5, Graphics.TOP | Graphics.HCENTER, blinkColor);
			} else {
				buffer.append(Game.texts[stages[0 + 3 * stageIndex]]);
				TextRenderer.drawString(g, buffer.toString(), 120, y + 5, Graphics.TOP | Graphics.HCENTER, blinkColor);
			}
		} else {
			if (completed) {
				if (sprites[bonusCount] == null) {
					finish();
					return;
				} else {
					sprites[bonusCount].paint(g, 120, 160, 100);
					if (sprites[bonusCount].isFinished()) {
						finish();
						return;
					}
				}
			} else {
				if (sprites[stageIndex] != null)
					sprites[stageIndex].paint(g, 120, 90, 100);
			}
		}
	}
	
	public final boolean handleKey(int i) {
		if (completed) {
			return true;
		}
		
		if (i == 5) {
			i = 0x35;
		}
		
		if (!hintMode) {
			timer++;
			if (timer >= 6) {
				timer = 0;
				keyIndex = 0;
			}
		}
		
		if (i == keySequence[keyIndex]) {
			// correct key; the timer counts only the presses since the last one
			timer = 0;
			keyIndex++;
			// after the last key, move on to the next stage's sequence
			if (keyIndex == keySequence.length) {
				keyIndex = 0;
				stageIndex++;
				if (stageIndex >= stageCount) {
					completed = true;
				} else {
					loadKeySequence();
				}
			}
		} else {
			// wrong key
			if (stopOnWrong) {
				return false;
			}
		}
		return true;
	}
	
	public final void finish() {
		initialized = false;
		setFlag(8192);
		changeState(0x0008);
		
		// free memory
		clearSprites();
	}
}
