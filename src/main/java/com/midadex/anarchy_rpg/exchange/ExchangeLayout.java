package com.midadex.anarchy_rpg.exchange;

/**
 * The geometry of the trade window, in GUI pixels.
 */
public final class ExchangeLayout {
	/** The whole window, in logical screen pixels. */
	public static final int WIDTH = 226;
	public static final int HEIGHT = 206;

	/** Cells per side of each pane, and the distance between neighbouring slots. */
	public static final int GRID = 3;
	/**
	 * One pane spans GRID * SLOT = 54 pixels.
	 */
	public static final int SLOT = 18;

	/** The top of the panes, and the left and middle pane. */
	public static final int PANES_Y = 30;
	public static final int STOCK_X = 8;
	/**
	 * Panes are 78 pixels apart (8, 86, 164), leaving 24 between them; the offer pane ends at 218,
	 * inside WIDTH.
	 */
	public static final int REQUEST_X = 86;
	/**
	 * The right pane, where the player puts the offer.
	 */
	public static final int OFFER_X = 164;

	/** Where the trade box's price sits. */
	public static final int QUOTE_Y = 88;
	/** The trade button. */
	public static final int TRADE_BUTTON_Y = 100;

	/** The player's own bag, 27 slots in three rows above the hotbar. */
	public static final int INVENTORY_X = 33;
	public static final int INVENTORY_Y = 124;
	/**
	 * The three inventory rows end at 124 + 3 * 18 = 178, so the hotbar sits 4 pixels lower.
	 */
	public static final int HOTBAR_Y = 182;

	private ExchangeLayout() {
	}
}
