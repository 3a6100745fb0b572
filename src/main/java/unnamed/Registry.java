package unnamed;

import engine.ui.core.Choice;
import engine.ui.core.CommandBar;
import engine.ui.core.Label;
import engine.ui.core.TitleBar;
import lib.gui.core.Component;
import lib.gui.core.FontFactory;
import lib.gui.core.TextFont;

/**
 * The skin: colours and fonts of the widgets. Single-line widgets also get their height from
 * their font, which the screens' layouts read back.
 */
final class Registry
{
	private static final int TEXT = 0x000000;
	private static final int PAPER = 0xFFFFFF;
	/**
	 * The band of titles, as in the text view's title lines.
	 */
	private static final int BAND = 0x0000FF;
	private static final int BAR_TEXT = 0xFFFFFF;
	private static final int BAR = 0x404040;
	private static final int IDLE_CHOICE = 0xE0E0E0;
	/**
	 * Space around the text of a single-line widget, top and bottom together.
	 */
	private static final int MARGIN = 4;
	/**
	 * A chooser's 2-pixel frame and padding, top and bottom together.
	 */
	private static final int CHOICE_MARGIN = 10;

	/**
	 * Soft-key bars stay anchored at their bottom edge; labels take the font's height.
	 */
	static void applyStyle(Component c)
	{
		if (c instanceof CommandBar)
		{
			CommandBar bar = (CommandBar)c;
			bar.setStyle(BAR_TEXT, BAR, FontFactory.getFont(Config.defaultFontSize, true, false, false));
			int h = bar.getBarHeight();
			bar.setBounds(bar.x, bar.y + bar.height - h, bar.width, h);
		}
		else if (c instanceof Label)
		{
			TextFont font = FontFactory.getFont(Config.defaultFontSize, false, false, false);
			c.setStyle(TEXT, PAPER, font);
			c.setBounds(c.x, c.y, c.width, font.getHeight() + MARGIN);
		}
		else
		{
			c.setStyle(TEXT, PAPER, FontFactory.getFont(Config.defaultFontSize, false, false, false));
		}
	}

	/**
	 * The focused chooser is drawn in the title band's colours. With layout, the font and the
	 * height are set as well; without, the font stays.
	 */
	static void applyStyle(Choice c, boolean focused, boolean layout)
	{
		TextFont font = layout ? FontFactory.getFont(Config.defaultFontSize, true, false, false) : c.getFont();
		if (focused)
		{
			c.setStyle(PAPER, BAND, font);
		}
		else
		{
			c.setStyle(TEXT, IDLE_CHOICE, font);
		}
		if (layout)
		{
			c.setBounds(c.x, c.y, c.width, font.getHeight() + CHOICE_MARGIN);
		}
	}

	static void applyTitleStyle(TitleBar t)
	{
		TextFont font = FontFactory.getFont(Config.tertiaryFontSize, true, false, false);
		t.setStyle(PAPER, BAND, font);
		t.setBounds(t.x, t.y, t.width, font.getHeight() + MARGIN);
	}
}
